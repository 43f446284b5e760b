/*
 * Maps one event record between its snake_case JSON form and Java fields using Jackson
 * annotations, and serves the BaseDocument contract through getKey (the id's "$oid"), getValue
 * (the event name) and a fixed document type. When reading, "_id" goes through
 * EventDetailIDConvertor and the four time fields go through DateConverter. JSON keys with no
 * mapped field land in the other map via setOther, and getOther writes them back at top level. The
 * facility id and event type id setters pass their input through StringSanitizer.decrypt before
 * storing it.
 */
package com.cyvino.communicator.data.eventDetails.models;

import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.base.BaseDocument;
import com.cyvino.communicator.data.utility.DateConverter;
import com.cyvino.communicator.data.utility.EventDetailIDConvertor;
import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({
        "_id",
        "event_name",
        "facility_id",
        "facility_id_dropdown",
        "facility_name_dropdown",
        "facility_name",
        "event_type_id",
        "event_type_name",
        "start_time",
        "created_by_id",
        "created_by_name",
        "created_on",
        "is_deleted",
        "is_locked",
        "status_id",
        "updated_by_id",
        "updated_by_name",
        "updated_on",
        "event_manager_edit_on_fly",
        "event_manager_start_event",
        "event_manager_updated_from"
})
public class EventDetails extends BaseDocument implements Serializable {

    // "_id" is bound through EventDetailIDConvertor instead of Jackson's default binding. getKey
    // reads "$oid" from this object, so a record read without "_id" leaves it null and getKey then
    // throws.
    @JsonProperty("_id")
    @JsonDeserialize(converter = EventDetailIDConvertor.class)
    private EventDetailId id;
    @JsonProperty("created_by_id")
    private String createdById;
    @JsonProperty("created_by_name")
    private String createdByName;
    // DateConverter applies only when reading, so whatever string is stored here is written out
    // unchanged.
    @JsonProperty("created_on")
    @JsonDeserialize(converter = DateConverter.class)
    private String createdOn;
    // The flags are ints rather than booleans, so JSON carries them as numbers, and a missing key
    // leaves them at 0.
    @JsonProperty("is_deleted")
    private int isDeleted;
    @JsonProperty("is_locked")
    private int isLocked;
    // A missing "status_id" leaves this at 0, because a primitive long cannot be null.
    @JsonProperty("status_id")
    private long statusId;
    @JsonProperty("updated_by_id")
    private String updatedById;
    @JsonProperty("updated_by_name")
    private String updatedByName;
    @JsonProperty("updated_on")
    @JsonDeserialize(converter = DateConverter.class)
    private String updatedOn;
    @JsonProperty("event_name")
    private String eventName;
    @JsonProperty("facility_id")
    private String facilityId;
    @JsonProperty("facility_id_dropdown")
    private String facilityIdDropdown;
    @JsonProperty("facility_name_dropdown")
    private String facilityNameDropdown;
    @JsonProperty("facility_name")
    private String facilityName;
    // The JSON key for this field is "event_type", while the property order above lists the name
    // "event_type_id".
    @JsonProperty("event_type")
    private String eventTypeId;
    @JsonProperty("event_type_name")
    private String eventTypeName;
    // The field name keeps its snake_case spelling, which is why its accessors are getStart_time
    // and setStart_time.
    @JsonProperty("start_time")
    @JsonDeserialize(converter = DateConverter.class)
    private String start_time;
    @JsonProperty("event_manager_edit_on_fly")
    private int eventManagerEditOnFly;
    @JsonProperty("event_manager_start_event")
    private int eventManagerStartEvent;
    @JsonProperty("event_manager_updated_from")
    private String eventManagerUpdatedFrom;
    // "event_mode" and "event_start_time" are not in @JsonPropertyOrder, so Jackson writes them
    // after the listed properties.
    @JsonProperty("event_mode")
    private int eventMode;
    @JsonProperty("event_start_time")
    @JsonDeserialize(converter = DateConverter.class)
    private String eventStartTime;
    // Both fields start as "eventDetails", the same text as DOCUMENT_TYPE, which the overriding
    // getters below return instead of these fields.
    @JsonProperty("documentType")
    private String documentType = "eventDetails";
    @JsonProperty("documentTypeId")
    private String documentTypeId = "eventDetails";
    // Nothing else shown assigns this field, so setOther can always put into it once the
    // constructor has run.
    public Map<String, Object> other;

    // Creates the map up front, so the first unknown key reaching setOther during deserialization
    // has somewhere to go.
    public EventDetails()
    {
        other = new HashMap();
    }

    public String getCreatedById() {
        return createdById;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public int getEventManagerEditOnFly() {
        return eventManagerEditOnFly;
    }

    public int getEventManagerStartEvent() {
        return eventManagerStartEvent;
    }

    public String getEventManagerUpdatedFrom() {
        return eventManagerUpdatedFrom;
    }

    public int getEventMode() {
        return eventMode;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventStartTime() {
        return eventStartTime;
    }

    public String getEventTypeId() {
        return eventTypeId;
    }

    public String getEventTypeName() {
        return eventTypeName;
    }

    public String getFacilityId() {
        return facilityId;
    }

    public String getFacilityIdDropdown() {
        return facilityIdDropdown;
    }

    public String getFacilityName() {
        return facilityName;
    }

    public String getFacilityNameDropdown() {
        return facilityNameDropdown;
    }

    public EventDetailId getId() {
        return id;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public int getIsLocked() {
        return isLocked;
    }

    // Returns the "$oid" of the id object; @JsonIgnore keeps it out of the JSON. It throws
    // NullPointerException if id has not been set.
    @JsonIgnore
    @Override
    public String getKey() {
        return this.getId().get$oid();
    }

    @JsonAnyGetter
    public Map<String, Object> getOther() {
        return other;
    }

    public String getStart_time() {
        return start_time;
    }

    public long getStatusId() {
        return statusId;
    }

    public String getUpdatedById() {
        return updatedById;
    }

    public String getUpdatedByName() {
        return updatedByName;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    // For BaseDocument the value of this record is its event name; @JsonIgnore stops it from being
    // written as a separate JSON key.
    @JsonIgnore
    @Override
    public String getValue() {
        return eventName;
    }

    // Replaces the whole id object, and with it the "$oid" that getKey returns.
    public void setAccountId(EventDetailId accountId) {
        this.id = accountId;
    }

    public void setCreatedById(String createdById) {
        this.createdById = createdById;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setEventManagerEditOnFly(int eventManagerEditOnFly) {
        this.eventManagerEditOnFly = eventManagerEditOnFly;
    }

    public void setEventManagerStartEvent(int eventManagerStartEvent) {
        this.eventManagerStartEvent = eventManagerStartEvent;
    }

    public void setEventManagerUpdatedFrom(String eventManagerUpdatedFrom) {
        this.eventManagerUpdatedFrom = eventManagerUpdatedFrom;
    }

    public void setEventMode(int eventMode) {
        this.eventMode = eventMode;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setEventStartTime(String eventStartTime) {
        this.eventStartTime = eventStartTime;
    }

    // Stores the result of StringSanitizer.decrypt, not the raw argument, so getEventTypeId
    // returns the transformed string.
    public void setEventTypeId(String eventTypeId) {
        this.eventTypeId = StringSanitizer.decrypt(eventTypeId);
    }

    public void setEventTypeName(String eventTypeName) {
        this.eventTypeName = eventTypeName;
    }

    // Like setEventTypeId, this keeps the StringSanitizer.decrypt result rather than the argument
    // passed in.
    public void setFacilityId(String facilityId) {
        this.facilityId = StringSanitizer.decrypt(facilityId);
    }

    public void setFacilityIdDropdown(String facilityIdDropdown) {
        this.facilityIdDropdown = facilityIdDropdown;
    }

    public void setFacilityName(String facilityName) {
        this.facilityName = facilityName;
    }

    public void setFacilityNameDropdown(String facilityNameDropdown) {
        this.facilityNameDropdown = facilityNameDropdown;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setIsLocked(int isLocked) {
        this.isLocked = isLocked;
    }

    // HashMap.put means that a repeated name overwrites the earlier value, keeping only the last
    // one.
    @JsonAnySetter
    public void setOther(String name, Object value) {
        this.other.put(name, value);
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setStatusId(long statusId) {
        this.statusId = statusId;
    }

    public void setUpdatedById(String updatedById) {
        this.updatedById = updatedById;
    }

    public void setUpdatedByName(String updatedByName) {
        this.updatedByName = updatedByName;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    // Quotes the string fields, prints nulls as null, and covers the id, audit, flag and
    // event-manager fields, both document types and the other map.
    public String toString() {
        StringBuilder sb = new StringBuilder("EventDetails{id=");
        sb.append(this.id);
        sb.append(", createdById='");
        sb.append(this.createdById);
        sb.append('\'');
        sb.append(", createdByName='");
        sb.append(this.createdByName);
        sb.append('\'');
        sb.append(", createdOn='");
        sb.append(this.createdOn);
        sb.append('\'');
        sb.append(", isDeleted=");
        sb.append(this.isDeleted);
        sb.append(", isLocked=");
        sb.append(this.isLocked);
        sb.append(", statusId=");
        sb.append(this.statusId);
        sb.append(", updatedById='");
        sb.append(this.updatedById);
        sb.append('\'');
        sb.append(", updatedByName='");
        sb.append(this.updatedByName);
        sb.append('\'');
        sb.append(", updatedOn='");
        sb.append(this.updatedOn);
        sb.append('\'');
        sb.append(", eventManagerEditOnFly=");
        sb.append(this.eventManagerEditOnFly);
        sb.append(", eventManagerStartEvent=");
        sb.append(this.eventManagerStartEvent);
        sb.append(", eventManagerUpdatedFrom='");
        sb.append(this.eventManagerUpdatedFrom);
        sb.append('\'');
        sb.append(", documentType='");
        sb.append(this.documentType);
        sb.append('\'');
        sb.append(", documentTypeId='");
        sb.append(this.documentTypeId);
        sb.append('\'');
        sb.append(", other=");
        sb.append(this.other);
        sb.append('}');
        return sb.toString();
    }
    // A single constant backs both document type getters, so the type and type id of every
    // instance are the same fixed text.
    public static final String DOCUMENT_TYPE = "eventDetails";

    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    @Override
    public String getDocumentTypeId() {
        return DOCUMENT_TYPE;
    }
}
