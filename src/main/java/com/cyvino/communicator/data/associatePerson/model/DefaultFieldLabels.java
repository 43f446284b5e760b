/*
 * Holds one label string per known key of a JSON object and lets Jackson map that object in both
 * directions. Each key listed in the property order binds to its own String field through matching
 * field, getter and setter annotations, and any other key lands in a catch-all map. On output,
 * null labels are dropped, the listed keys come out in the fixed order, and the catch-all entries
 * follow them at the same level. The class does no checks of its own, so every value stays exactly
 * what the JSON or a caller supplied.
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
 * Only null is left out when writing; an empty string label is still emitted as an empty value. A
 * freshly constructed instance with nothing set therefore serializes to just the catch-all
 * entries, or to an empty object if that map is empty too.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "event",
        "incident_type",
        "event_marker",
        "priority",
        "fan_conduct_related",
        "assigned_to",
        "location",
        "section",
        "facility_in_out",
        "reported_via",
        "department_reporting",
        "handled_dispatched_by",
        "created",
        "dispatched",
        "onscene",
        "closed",
        "resolution",
        "alcohol_related",
        "customer_complaint",
        "summary",
        "event_name",
        "facility",
        "event_type",
        "event_category",
        "start_time",
        "end_time",
        "description",
        "auto_tag_text_conversations",
        "auto_tag_chat_conversations",
        "auto_tag_email_conversations",
        "conversations_keyword",
        "guest_type",
        "phone_number",
        "email",
        "activity_type",
        "in_progress",
        "request_type",
        "requester",
        "pickup_location",
        "pickup_section",
        "dropoff_location",
        "dropoff_section",
        "first_name",
        "last_name"
})
public class DefaultFieldLabels {

    // Every label field below is a String, so Jackson takes a JSON string as-is and, under its
    // default scalar coercion, turns a number or boolean into its text form; a JSON object or
    // array under one of these keys fails the read of the whole object. Field, getter and setter
    // carry the same key, which Jackson joins into one property, so a rename must change all three
    // annotations together.
    @JsonProperty("event")
    private String event;
    @JsonProperty("incident_type")
    private String incidentType;
    @JsonProperty("event_marker")
    private String eventMarker;
    @JsonProperty("priority")
    private String priority;
    @JsonProperty("fan_conduct_related")
    private String fanConductRelated;
    @JsonProperty("assigned_to")
    private String assignedTo;
    @JsonProperty("location")
    private String location;
    @JsonProperty("section")
    private String section;
    @JsonProperty("facility_in_out")
    private String facilityInOut;
    @JsonProperty("reported_via")
    private String reportedVia;
    @JsonProperty("department_reporting")
    private String departmentReporting;
    @JsonProperty("handled_dispatched_by")
    private String handledDispatchedBy;
    // The created, dispatched, onscene and closed labels are stored as plain text like the rest;
    // nothing here parses or compares them, so any meaning or ordering among them rests with the
    // code that reads them.
    @JsonProperty("created")
    private String created;
    @JsonProperty("dispatched")
    private String dispatched;
    @JsonProperty("onscene")
    private String onscene;
    @JsonProperty("closed")
    private String closed;
    @JsonProperty("resolution")
    private String resolution;
    @JsonProperty("alcohol_related")
    private String alcoholRelated;
    @JsonProperty("customer_complaint")
    private String customerComplaint;
    @JsonProperty("summary")
    private String summary;
    @JsonProperty("event_name")
    private String eventName;
    @JsonProperty("facility")
    private String facility;
    @JsonProperty("event_type")
    private String eventType;
    @JsonProperty("event_category")
    private String eventCategory;
    // start_time and end_time are likewise plain strings, with no check here that one comes before
    // the other.
    @JsonProperty("start_time")
    private String startTime;
    @JsonProperty("end_time")
    private String endTime;
    @JsonProperty("description")
    private String description;
    // The three auto_tag keys are typed String rather than Boolean, so a JSON true arrives as the
    // text true and is written back as a quoted string, not a boolean literal.
    @JsonProperty("auto_tag_text_conversations")
    private String autoTagTextConversations;
    @JsonProperty("auto_tag_chat_conversations")
    private String autoTagChatConversations;
    @JsonProperty("auto_tag_email_conversations")
    private String autoTagEmailConversations;
    @JsonProperty("conversations_keyword")
    private String conversationsKeyword;
    @JsonProperty("guest_type")
    private String guestType;
    // phone_number and email get no format check; whatever text arrives is kept and written back
    // unchanged.
    @JsonProperty("phone_number")
    private String phoneNumber;
    @JsonProperty("email")
    private String email;
    @JsonProperty("activity_type")
    private String activityType;
    @JsonProperty("in_progress")
    private String inProgress;
    @JsonProperty("request_type")
    private String requestType;
    @JsonProperty("requester")
    private String requester;
    @JsonProperty("pickup_location")
    private String pickupLocation;
    @JsonProperty("pickup_section")
    private String pickupSection;
    @JsonProperty("dropoff_location")
    private String dropoffLocation;
    @JsonProperty("dropoff_section")
    private String dropoffSection;
    // first_name and last_name close the fixed order, so on output they follow every other named
    // key and come just before any catch-all entries.
    @JsonProperty("first_name")
    private String firstName;
    @JsonProperty("last_name")
    private String lastName;
    // Collects every input key that matches none of the named properties. As a HashMap, its
    // iteration order, not arrival order, decides how these extras are written. It is created with
    // the object and never reassigned, so it is never null.
    private Map<String, Object> additionalProperties = new HashMap<>();

    // Getters return the stored reference with no defaulting, so a key absent from the JSON reads
    // as null and callers must handle that for any label.
    @JsonProperty("event")
    public String getEvent() {
        return event;
    }

    @JsonProperty("incident_type")
    public String getIncidentType() {
        return incidentType;
    }

    @JsonProperty("event_marker")
    public String getEventMarker() {
        return eventMarker;
    }

    @JsonProperty("priority")
    public String getPriority() {
        return priority;
    }

    @JsonProperty("fan_conduct_related")
    public String getFanConductRelated() {
        return fanConductRelated;
    }

    @JsonProperty("assigned_to")
    public String getAssignedTo() {
        return assignedTo;
    }

    @JsonProperty("location")
    public String getLocation() {
        return location;
    }

    @JsonProperty("section")
    public String getSection() {
        return section;
    }

    @JsonProperty("facility_in_out")
    public String getFacilityInOut() {
        return facilityInOut;
    }

    @JsonProperty("reported_via")
    public String getReportedVia() {
        return reportedVia;
    }

    @JsonProperty("department_reporting")
    public String getDepartmentReporting() {
        return departmentReporting;
    }

    @JsonProperty("handled_dispatched_by")
    public String getHandledDispatchedBy() {
        return handledDispatchedBy;
    }

    @JsonProperty("created")
    public String getCreated() {
        return created;
    }

    @JsonProperty("dispatched")
    public String getDispatched() {
        return dispatched;
    }

    @JsonProperty("onscene")
    public String getOnscene() {
        return onscene;
    }

    @JsonProperty("closed")
    public String getClosed() {
        return closed;
    }

    @JsonProperty("resolution")
    public String getResolution() {
        return resolution;
    }

    @JsonProperty("alcohol_related")
    public String getAlcoholRelated() {
        return alcoholRelated;
    }

    @JsonProperty("customer_complaint")
    public String getCustomerComplaint() {
        return customerComplaint;
    }

    @JsonProperty("summary")
    public String getSummary() {
        return summary;
    }

    @JsonProperty("event_name")
    public String getEventName() {
        return eventName;
    }

    @JsonProperty("facility")
    public String getFacility() {
        return facility;
    }

    @JsonProperty("event_type")
    public String getEventType() {
        return eventType;
    }

    @JsonProperty("event_category")
    public String getEventCategory() {
        return eventCategory;
    }

    @JsonProperty("start_time")
    public String getStartTime() {
        return startTime;
    }

    @JsonProperty("end_time")
    public String getEndTime() {
        return endTime;
    }

    @JsonProperty("description")
    public String getDescription() {
        return description;
    }

    @JsonProperty("auto_tag_text_conversations")
    public String getAutoTagTextConversations() {
        return autoTagTextConversations;
    }

    @JsonProperty("auto_tag_chat_conversations")
    public String getAutoTagChatConversations() {
        return autoTagChatConversations;
    }

    @JsonProperty("auto_tag_email_conversations")
    public String getAutoTagEmailConversations() {
        return autoTagEmailConversations;
    }

    @JsonProperty("conversations_keyword")
    public String getConversationsKeyword() {
        return conversationsKeyword;
    }

    @JsonProperty("guest_type")
    public String getGuestType() {
        return guestType;
    }

    @JsonProperty("phone_number")
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @JsonProperty("email")
    public String getEmail() {
        return email;
    }

    @JsonProperty("activity_type")
    public String getActivityType() {
        return activityType;
    }

    @JsonProperty("in_progress")
    public String getInProgress() {
        return inProgress;
    }

    @JsonProperty("request_type")
    public String getRequestType() {
        return requestType;
    }

    @JsonProperty("requester")
    public String getRequester() {
        return requester;
    }

    @JsonProperty("pickup_location")
    public String getPickupLocation() {
        return pickupLocation;
    }

    @JsonProperty("pickup_section")
    public String getPickupSection() {
        return pickupSection;
    }

    @JsonProperty("dropoff_location")
    public String getDropoffLocation() {
        return dropoffLocation;
    }

    @JsonProperty("dropoff_section")
    public String getDropoffSection() {
        return dropoffSection;
    }

    @JsonProperty("first_name")
    public String getFirstName() {
        return firstName;
    }

    @JsonProperty("last_name")
    public String getLastName() {
        return lastName;
    }

    // Hands out the live map rather than a copy, so entries a caller adds or removes here change
    // what the next serialization writes. Jackson writes each entry as a top-level key beside the
    // named ones, so keys added here need to differ from the named keys such as event, or both
    // would be written.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Setters store the argument unchanged, including null or an empty string; during
    // deserialization Jackson calls the one whose key matches, and a key repeated in the input
    // leaves the later value.
    @JsonProperty("event")
    public void setEvent(String event) {
        this.event = event;
    }

    @JsonProperty("incident_type")
    public void setIncidentType(String incidentType) {
        this.incidentType = incidentType;
    }

    @JsonProperty("event_marker")
    public void setEventMarker(String eventMarker) {
        this.eventMarker = eventMarker;
    }

    @JsonProperty("priority")
    public void setPriority(String priority) {
        this.priority = priority;
    }

    @JsonProperty("fan_conduct_related")
    public void setFanConductRelated(String fanConductRelated) {
        this.fanConductRelated = fanConductRelated;
    }

    @JsonProperty("assigned_to")
    public void setAssignedTo(String assignedTo) {
        this.assignedTo = assignedTo;
    }

    @JsonProperty("location")
    public void setLocation(String location) {
        this.location = location;
    }

    @JsonProperty("section")
    public void setSection(String section) {
        this.section = section;
    }

    @JsonProperty("facility_in_out")
    public void setFacilityInOut(String facilityInOut) {
        this.facilityInOut = facilityInOut;
    }

    @JsonProperty("reported_via")
    public void setReportedVia(String reportedVia) {
        this.reportedVia = reportedVia;
    }

    @JsonProperty("department_reporting")
    public void setDepartmentReporting(String departmentReporting) {
        this.departmentReporting = departmentReporting;
    }

    @JsonProperty("handled_dispatched_by")
    public void setHandledDispatchedBy(String handledDispatchedBy) {
        this.handledDispatchedBy = handledDispatchedBy;
    }

    @JsonProperty("created")
    public void setCreated(String created) {
        this.created = created;
    }

    @JsonProperty("dispatched")
    public void setDispatched(String dispatched) {
        this.dispatched = dispatched;
    }

    @JsonProperty("onscene")
    public void setOnscene(String onscene) {
        this.onscene = onscene;
    }

    @JsonProperty("closed")
    public void setClosed(String closed) {
        this.closed = closed;
    }

    @JsonProperty("resolution")
    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    @JsonProperty("alcohol_related")
    public void setAlcoholRelated(String alcoholRelated) {
        this.alcoholRelated = alcoholRelated;
    }

    @JsonProperty("customer_complaint")
    public void setCustomerComplaint(String customerComplaint) {
        this.customerComplaint = customerComplaint;
    }

    @JsonProperty("summary")
    public void setSummary(String summary) {
        this.summary = summary;
    }

    @JsonProperty("event_name")
    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    @JsonProperty("facility")
    public void setFacility(String facility) {
        this.facility = facility;
    }

    @JsonProperty("event_type")
    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    @JsonProperty("event_category")
    public void setEventCategory(String eventCategory) {
        this.eventCategory = eventCategory;
    }

    @JsonProperty("start_time")
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    @JsonProperty("end_time")
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    @JsonProperty("description")
    public void setDescription(String description) {
        this.description = description;
    }

    @JsonProperty("auto_tag_text_conversations")
    public void setAutoTagTextConversations(String autoTagTextConversations) {
        this.autoTagTextConversations = autoTagTextConversations;
    }

    @JsonProperty("auto_tag_chat_conversations")
    public void setAutoTagChatConversations(String autoTagChatConversations) {
        this.autoTagChatConversations = autoTagChatConversations;
    }

    @JsonProperty("auto_tag_email_conversations")
    public void setAutoTagEmailConversations(String autoTagEmailConversations) {
        this.autoTagEmailConversations = autoTagEmailConversations;
    }

    @JsonProperty("conversations_keyword")
    public void setConversationsKeyword(String conversationsKeyword) {
        this.conversationsKeyword = conversationsKeyword;
    }

    @JsonProperty("guest_type")
    public void setGuestType(String guestType) {
        this.guestType = guestType;
    }

    @JsonProperty("phone_number")
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @JsonProperty("email")
    public void setEmail(String email) {
        this.email = email;
    }

    @JsonProperty("activity_type")
    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    @JsonProperty("in_progress")
    public void setInProgress(String inProgress) {
        this.inProgress = inProgress;
    }

    @JsonProperty("request_type")
    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    @JsonProperty("requester")
    public void setRequester(String requester) {
        this.requester = requester;
    }

    @JsonProperty("pickup_location")
    public void setPickupLocation(String pickupLocation) {
        this.pickupLocation = pickupLocation;
    }

    @JsonProperty("pickup_section")
    public void setPickupSection(String pickupSection) {
        this.pickupSection = pickupSection;
    }

    @JsonProperty("dropoff_location")
    public void setDropoffLocation(String dropoffLocation) {
        this.dropoffLocation = dropoffLocation;
    }

    @JsonProperty("dropoff_section")
    public void setDropoffSection(String dropoffSection) {
        this.dropoffSection = dropoffSection;
    }

    @JsonProperty("first_name")
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @JsonProperty("last_name")
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    // Jackson routes here each input key not bound to a named setter. For example,
    // {"event":"A","extra_label":"B"} sets event to A through setEvent and stores extra_label
    // mapped to B here; serializing then yields both keys again. The value keeps whatever type
    // Jackson built, such as a String, number, Boolean, Map or List.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // put replaces any earlier value under the same name, so a repeated unknown key keeps only
        // its last value.
        this.additionalProperties.put(name, value);
    }

}
