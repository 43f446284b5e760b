/*
 * Holds a set of text labels that Jackson reads from and writes to JSON, one String per known
 * snake_case key such as alcohol_related or pickup_section. Each private field carries its JSON
 * key. Jackson applies that key to the plain getter and setter of the same field, so the camelCase
 * names never appear in JSON. Any key that no field claims goes through setAdditionalProperty into
 * a map. It comes back out through getAdditionalProperties as a top-level key, so unknown keys
 * survive a read-then-write round trip. The class only stores values and has no other behaviour.
 */
package com.cyvino.communicator.data.listChoiceSettings.models;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DefaultFieldLabels implements Serializable
{

    /**
     * The JSON key is declared only on the field. Because the getter and setter share the field's
     * name, Jackson links them to this same key. A document without the key leaves the field null,
     * and so does an explicit null.
     */
    @JsonProperty("alcohol_related")
    private String alcoholRelated;
    @JsonProperty("assigned_to")
    private String assignedTo;
    /**
     * The three auto_tag keys are separate labels for chat, email and text, each stored as its own
     * string with nothing shared or derived between them.
     */
    @JsonProperty("auto_tag_chat_conversations")
    private String autoTagChatConversations;
    @JsonProperty("auto_tag_email_conversations")
    private String autoTagEmailConversations;
    @JsonProperty("auto_tag_text_conversations")
    private String autoTagTextConversations;
    @JsonProperty("closed")
    private String closed;
    @JsonProperty("conversations_keyword")
    private String conversationsKeyword;
    @JsonProperty("created")
    private String created;
    @JsonProperty("created_by")
    private String createdBy;
    @JsonProperty("customer_complaint")
    private String customerComplaint;
    @JsonProperty("department_reporting")
    private String departmentReporting;
    @JsonProperty("description")
    private String description;
    @JsonProperty("dispatched")
    private String dispatched;
    @JsonProperty("dropoff_location")
    private String dropoffLocation;
    @JsonProperty("dropoff_section")
    private String dropoffSection;
    @JsonProperty("email")
    private String email;
    @JsonProperty("end_time")
    private String endTime;
    @JsonProperty("event")
    private String event;
    @JsonProperty("event_name")
    private String eventName;
    @JsonProperty("facility")
    private String facility;
    @JsonProperty("facility_in_out")
    private String facilityInOut;
    @JsonProperty("fan_conduct_related")
    private String fanConductRelated;
    @JsonProperty("first_name")
    private String firstName;
    @JsonProperty("handled_dispatched_by")
    private String handledDispatchedBy;
    @JsonProperty("in_progress")
    private String inProgress;
    @JsonProperty("last_name")
    private String lastName;
    /**
     * The key onscene has no underscore, so unlike most keys here it is spelled the same as the
     * field.
     */
    @JsonProperty("onscene")
    private String onscene;
    @JsonProperty("phone_number")
    private String phoneNumber;
    @JsonProperty("photo")
    private String photo;
    @JsonProperty("pickup_location")
    private String pickupLocation;
    @JsonProperty("pickup_section")
    private String pickupSection;
    @JsonProperty("requester")
    private String requester;
    @JsonProperty("start_time")
    private String startTime;
    @JsonProperty("summary")
    private String summary;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    /**
     * The accessors from here on return or replace the stored label unchanged, with no trimming,
     * validation or null check. Passing null to a setter clears the label.
     */
    public String getAlcoholRelated() {
        return alcoholRelated;
    }

    public void setAlcoholRelated(String alcoholRelated) {
        this.alcoholRelated = alcoholRelated;
    }

    public String getAssignedTo() {
        return assignedTo;
    }

    public void setAssignedTo(String assignedTo) {
        this.assignedTo = assignedTo;
    }

    public String getAutoTagChatConversations() {
        return autoTagChatConversations;
    }

    public void setAutoTagChatConversations(String autoTagChatConversations) {
        this.autoTagChatConversations = autoTagChatConversations;
    }

    public String getAutoTagEmailConversations() {
        return autoTagEmailConversations;
    }

    public void setAutoTagEmailConversations(String autoTagEmailConversations) {
        this.autoTagEmailConversations = autoTagEmailConversations;
    }

    public String getAutoTagTextConversations() {
        return autoTagTextConversations;
    }

    public void setAutoTagTextConversations(String autoTagTextConversations) {
        this.autoTagTextConversations = autoTagTextConversations;
    }

    public String getClosed() {
        return closed;
    }

    public void setClosed(String closed) {
        this.closed = closed;
    }

    public String getConversationsKeyword() {
        return conversationsKeyword;
    }

    public void setConversationsKeyword(String conversationsKeyword) {
        this.conversationsKeyword = conversationsKeyword;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCustomerComplaint() {
        return customerComplaint;
    }

    public void setCustomerComplaint(String customerComplaint) {
        this.customerComplaint = customerComplaint;
    }

    public String getDepartmentReporting() {
        return departmentReporting;
    }

    public void setDepartmentReporting(String departmentReporting) {
        this.departmentReporting = departmentReporting;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDispatched() {
        return dispatched;
    }

    public void setDispatched(String dispatched) {
        this.dispatched = dispatched;
    }

    public String getDropoffLocation() {
        return dropoffLocation;
    }

    public void setDropoffLocation(String dropoffLocation) {
        this.dropoffLocation = dropoffLocation;
    }

    public String getDropoffSection() {
        return dropoffSection;
    }

    public void setDropoffSection(String dropoffSection) {
        this.dropoffSection = dropoffSection;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getFacility() {
        return facility;
    }

    public void setFacility(String facility) {
        this.facility = facility;
    }

    public String getFacilityInOut() {
        return facilityInOut;
    }

    public void setFacilityInOut(String facilityInOut) {
        this.facilityInOut = facilityInOut;
    }

    public String getFanConductRelated() {
        return fanConductRelated;
    }

    public void setFanConductRelated(String fanConductRelated) {
        this.fanConductRelated = fanConductRelated;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getHandledDispatchedBy() {
        return handledDispatchedBy;
    }

    public void setHandledDispatchedBy(String handledDispatchedBy) {
        this.handledDispatchedBy = handledDispatchedBy;
    }

    public String getInProgress() {
        return inProgress;
    }

    public void setInProgress(String inProgress) {
        this.inProgress = inProgress;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getOnscene() {
        return onscene;
    }

    public void setOnscene(String onscene) {
        this.onscene = onscene;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPickupLocation() {
        return pickupLocation;
    }

    public void setPickupLocation(String pickupLocation) {
        this.pickupLocation = pickupLocation;
    }

    public String getPickupSection() {
        return pickupSection;
    }

    public void setPickupSection(String pickupSection) {
        this.pickupSection = pickupSection;
    }

    public String getRequester() {
        return requester;
    }

    public void setRequester(String requester) {
        this.requester = requester;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * On serialization Jackson writes each entry of this map as a top-level key beside the named
     * fields. The live map is returned, not a copy, so a caller that adds or removes entries
     * changes what the next serialization writes.
     */
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * Jackson calls this once for each unrecognised key during deserialization, and it can also be
     * called directly. For example, reading {"closed":"Done","foo":1} sets closed to "Done" and
     * puts foo=1 here. Writing the object back then emits closed, foo and every other named key as
     * null. HashMap.put replaces an earlier value under the same name, so a repeated key keeps
     * only its last value.
     */
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
