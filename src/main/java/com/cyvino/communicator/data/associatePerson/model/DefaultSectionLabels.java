/*
 * Carries one String label for each of seven section keys and converts to and from JSON with
 * Jackson the same way as the field-label class. Listed keys bind to their own field, unknown keys
 * go to a catch-all map, nulls are left out on output and the listed keys are written in the fixed
 * order.
 */
package com.cyvino.communicator.data.associatePerson.model;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * An empty string label is still written; only null ones are dropped, so an instance with no
 * labels set serializes to its catch-all entries alone.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "associated_person",
        "comments",
        "incident_history",
        "activity_history",
        "hotspot_history",
        "request_history",
        "conversations_history"
})
public class DefaultSectionLabels {

    // Each label keeps exactly the text supplied; a JSON number or boolean is coerced to its text
    // form and an object or array fails the read.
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
    // HashMap holding unknown keys; never null, and its iteration order sets the order of those
    // keys on output, after conversations_history.
    private Map<String, Object> additionalProperties = new HashMap<>();

    @JsonProperty("associated_person")
    public String getAssociatedPerson() {
        return associatedPerson;
    }

    @JsonProperty("comments")
    public String getComments() {
        return comments;
    }

    @JsonProperty("incident_history")
    public String getIncidentHistory() {
        return incidentHistory;
    }

    @JsonProperty("activity_history")
    public String getActivityHistory() {
        return activityHistory;
    }

    @JsonProperty("hotspot_history")
    public String getHotspotHistory() {
        return hotspotHistory;
    }

    @JsonProperty("request_history")
    public String getRequestHistory() {
        return requestHistory;
    }

    @JsonProperty("conversations_history")
    public String getConversationsHistory() {
        return conversationsHistory;
    }

    // Returns the live map, so changes made through it show up in the next serialization.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonProperty("associated_person")
    public void setAssociatedPerson(String associatedPerson) {
        this.associatedPerson = associatedPerson;
    }

    @JsonProperty("comments")
    public void setComments(String comments) {
        this.comments = comments;
    }

    @JsonProperty("incident_history")
    public void setIncidentHistory(String incidentHistory) {
        this.incidentHistory = incidentHistory;
    }

    @JsonProperty("activity_history")
    public void setActivityHistory(String activityHistory) {
        this.activityHistory = activityHistory;
    }

    @JsonProperty("hotspot_history")
    public void setHotspotHistory(String hotspotHistory) {
        this.hotspotHistory = hotspotHistory;
    }

    @JsonProperty("request_history")
    public void setRequestHistory(String requestHistory) {
        this.requestHistory = requestHistory;
    }

    @JsonProperty("conversations_history")
    public void setConversationsHistory(String conversationsHistory) {
        this.conversationsHistory = conversationsHistory;
    }

    // A repeated unknown key keeps only its last value because put overwrites it.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
