/*
 * Holds eight text labels keyed by snake_case JSON names such as incident_history and attachments.
 * Jackson maps them with the same any-getter and any-setter scheme as the field labels, so unknown
 * keys round-trip through a map. Unlike that class, the JSON name is repeated on the field, getter
 * and setter, null labels are left out of the output, and the output key order is fixed.
 */
package com.cyvino.communicator.data.listChoiceSettings.models;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "associated_person",
        "comments",
        "incident_history",
        "activity_history",
        "hotspot_history",
        "request_history",
        "conversations_history",
        "attachments"
})
public class DefaultSectionLabels implements Serializable {

    @JsonProperty("associated_person")
    private String associatedPerson;
    @JsonProperty("comments")
    private String comments;
    @JsonProperty("incident_history")
    private String incidentHistory;
    @JsonProperty("activity_history")
    private String activityHistory;
    @JsonProperty("hotspot_history")
    private String hotspotHistory;
    @JsonProperty("request_history")
    private String requestHistory;
    @JsonProperty("conversations_history")
    private String conversationsHistory;
    @JsonProperty("attachments")
    private String attachments;
    // Collects unrecognised keys. It starts empty and is never replaced, so the put in
    // setAdditionalProperty needs no null check.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    // Each accessor repeats its field's JSON name. Renaming a key therefore means changing all
    // three annotations together, so that reads and writes stay on the same key.
    @JsonProperty("associated_person")
    public String getAssociatedPerson() {
        return associatedPerson;
    }

    @JsonProperty("associated_person")
    public void setAssociatedPerson(String associatedPerson) {
        this.associatedPerson = associatedPerson;
    }

    @JsonProperty("comments")
    public String getComments() {
        return comments;
    }

    @JsonProperty("comments")
    public void setComments(String comments) {
        this.comments = comments;
    }

    @JsonProperty("incident_history")
    public String getIncidentHistory() {
        return incidentHistory;
    }

    @JsonProperty("incident_history")
    public void setIncidentHistory(String incidentHistory) {
        this.incidentHistory = incidentHistory;
    }

    @JsonProperty("activity_history")
    public String getActivityHistory() {
        return activityHistory;
    }

    @JsonProperty("activity_history")
    public void setActivityHistory(String activityHistory) {
        this.activityHistory = activityHistory;
    }

    @JsonProperty("hotspot_history")
    public String getHotspotHistory() {
        return hotspotHistory;
    }

    @JsonProperty("hotspot_history")
    public void setHotspotHistory(String hotspotHistory) {
        this.hotspotHistory = hotspotHistory;
    }

    @JsonProperty("request_history")
    public String getRequestHistory() {
        return requestHistory;
    }

    @JsonProperty("request_history")
    public void setRequestHistory(String requestHistory) {
        this.requestHistory = requestHistory;
    }

    @JsonProperty("conversations_history")
    public String getConversationsHistory() {
        return conversationsHistory;
    }

    @JsonProperty("conversations_history")
    public void setConversationsHistory(String conversationsHistory) {
        this.conversationsHistory = conversationsHistory;
    }

    @JsonProperty("attachments")
    public String getAttachments() {
        return attachments;
    }

    @JsonProperty("attachments")
    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    // Returns the live map. Its entries are written as top-level keys after the ordered ones, and
    // changes made by callers show up in later output.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Jackson calls this for each key it cannot match. A key seen twice keeps its last value.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
