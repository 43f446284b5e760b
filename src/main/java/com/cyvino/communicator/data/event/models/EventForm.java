/*
 * Holds one event record as Jackson reads and writes it. Declared fields bind to snake_case JSON
 * keys, and any other key goes into the other map through the any-setter and is written back out
 * as top-level keys through the any-getter. The BaseDocument overrides expose the id as the key,
 * the event name as the value, the facility name as the sub-value and "event" as the type.
 * getStartTime prefers event_start_time, and compareTo puts mode-1 events first.
 */
package com.cyvino.communicator.data.event.models;

import android.text.TextUtils;

import com.cyvino.communicator.base.BaseDocument;
import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

/**
 * ALWAYS keeps properties in serialized output even when they are null.
 */
@JsonInclude(JsonInclude.Include.ALWAYS)
public class EventForm extends BaseDocument implements Comparable<EventForm>{

    /**
     * Returned by both getDocumentType and getDocumentTypeId.
     */
    public final static String DOCUMENT_TYPE = "event";


    /**
     * Bound from the JSON key id, not _id, which is the key getSingleEventData filters on.
     */
    @JsonProperty("id")
    private String id;
    @JsonProperty("account_id")
    private String accountId;
    @JsonProperty("event_name")
    private String eventName;
    @JsonProperty("event_type_name")
    private String eventTypeName;
    @JsonProperty("description")
    private String description;
    @JsonProperty("is_deleted")
    private int isDeleted;
    @JsonProperty("is_locked")
    private int isLocked;
    @JsonProperty("status_id")
    private int statusId;
    @JsonProperty("created_on")
    private String createdOn;
    @JsonProperty("start_time")
    private String startTime;
    @JsonProperty("facility_id")
    private String facilityId;
    @JsonProperty("facility_name")
    private String facilityName;
    @JsonProperty("end_time")
    private String endTime;
    @JsonProperty("updated_on")
    private String updatedOn;
    @JsonProperty("created_by_id")
    private String createdById;
    @JsonProperty("updated_by_id")
    private String updatedById;
    @JsonProperty("event_start_time")
    private String eventStartTime;
    /**
     * compareTo only separates the value 1 from every other value.
     */
    @JsonProperty("event_mode")
    private int eventMode;

    /**
     * Receives every JSON key without a declared property through setOther; getOther returns this
     * same map, so callers can read or change it in place.
     */
    public Map<String, Object> other = new HashMap<>();


    /**
     * Jackson creates instances through this no-argument constructor before binding properties.
     */
    public EventForm() {
    }




    @Override
    public String getDocumentType() {
        return EventForm.DOCUMENT_TYPE;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public String getCreatedById() {
        return this.createdById;
    }

    public String getCreatedOn() {
        return this.createdOn;
    }

    public String getDescription() {
        return this.description;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public int getEventMode() {
        return this.eventMode;
    }

    public String getEventName() {
        return this.eventName;
    }

    public String getEventStartTime() {
        return this.eventStartTime;
    }

    public String getEventTypeName() {
        return this.eventTypeName;
    }

    public String getFacilityId() {
        return this.facilityId;
    }

    public String getFacilityName() {
        return this.facilityName;
    }

    public String getId() {
        return this.id;
    }

    public int getIsDeleted() {
        return this.isDeleted;
    }

    public int getIsLocked() {
        return this.isLocked;
    }

    @Override
    public String getKey() {
        // The document key is the server id, so an event with a null id has a null key.
        return this.getId();
    }

    @JsonAnyGetter
    public Map<String, Object> getOther() {
        return this.other;
    }

    public String getStartTime() {
        // Returns event_start_time when it is non-null and non-empty, else start_time; for
        // example, eventStartTime "" with startTime "09:00" gives "09:00". Because this getter
        // pairs with the start_time field, Jackson serializes this chosen value under start_time,
        // and event_start_time is written separately as well.
        return TextUtils.isEmpty(eventStartTime) ? this.startTime : eventStartTime;
    }

    public int getStatusId() {
        return this.statusId;
    }

    @Override
    public String getSubValue() {
        return this.getFacilityName();
    }

    public String getUpdatedById() {
        return this.updatedById;
    }

    public String getUpdatedOn() {
        return this.updatedOn;
    }

    @Override
    public String getValue() {
        return this.getEventName();
    }

    public void setAccountId(final String accountId) {
        this.accountId = accountId;
    }

    public void setCreatedById(final String createdById) {
        this.createdById = createdById;
    }

    public void setCreatedOn(final String createdOn) {
        this.createdOn = createdOn;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setEndTime(final String endTime) {
        this.endTime = endTime;
    }

    public void setEventMode(final int eventMode) {
        this.eventMode = eventMode;
    }

    public void setEventName(final String eventName) {
        this.eventName = eventName;
    }

    public void setEventStartTime(final String eventStartTime) {
        this.eventStartTime = eventStartTime;
    }

    public void setEventTypeName(final String eventTypeName) {
        this.eventTypeName = eventTypeName;
    }

    public void setFacilityId(final String facilityId) {
        this.facilityId = facilityId;
    }

    public void setFacilityName(final String facilityName) {
        this.facilityName = facilityName;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setIsDeleted(final int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setIsLocked(final int isLocked) {
        this.isLocked = isLocked;
    }

    @JsonAnySetter
    public void setOther(final String name, final Object value) {
        // A repeated key overwrites the earlier value in the map.
        this.other.put(name, value );
    }

    public void setStartTime(final String startTime) {
        // Sets only the raw start_time; getStartTime still returns eventStartTime whenever that is
        // set.
        this.startTime = startTime;
    }

    public void setStatusId(final int statusId) {
        this.statusId = statusId;
    }

    public void setUpdatedById(final String updatedById) {
        this.updatedById = updatedById;
    }

    public void setUpdatedOn(final String updatedOn) {
        this.updatedOn = updatedOn;
    }

    @Override
    public String toString() {
        return "Event{" +
                "id='" + id + '\'' +
                ", accountId='" + accountId + '\'' +
                ", eventName='" + eventName + '\'' +
                ", facilityId='" + facilityId + '\'' +
                ", facilityName='" + facilityName + '\'' +
                ", eventTypeName='" + eventTypeName + '\'' +
                ", description='" + description + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", isDeleted=" + isDeleted +
                ", isLocked=" + isLocked +
                ", statusId=" + statusId +
                ", mOther=" + other +
                '}';
    }

    @Override
    public String getDocumentTypeId() {
        return EventForm.DOCUMENT_TYPE;
    }

    @Override
    public int compareTo(EventForm p) {


        // Ranks mode 1 as 0 and every other mode as 1, so ascending order puts mode-1 events
        // first. Events of the same rank compare equal, so a stable sort such as Collections.sort
        // keeps their order; for example, modes 0,1,2,1 become 1,1,0,2.
        int thisRank = this.getEventMode() == 1 ? 0 : 1;
        int otherRank = p.getEventMode() == 1 ? 0 : 1;

        return Integer.compare(thisRank, otherRank);
    }
}
