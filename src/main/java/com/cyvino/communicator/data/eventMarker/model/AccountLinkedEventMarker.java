/*
 * Holds one event marker as linked to an account, read from and written to JSON by Jackson under
 * snake_case names. On read, the id accepts either "_id" or "id" and is converted by
 * EventDetailIDConvertor, and each time field is passed through DateConverter. The marker,
 * facility and event ids are set through setters that run StringSanitizer.decrypt before storing.
 * Because of Include.ALWAYS, null fields are still written out. The id must be set before getKey
 * or toString is called, since both read its $oid.
 */
package com.cyvino.communicator.data.eventMarker.model;

import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.base.BaseDocument;
import com.cyvino.communicator.data.eventDetails.models.EventDetailId;
import com.cyvino.communicator.data.utility.DateConverter;
import com.cyvino.communicator.data.utility.EventDetailIDConvertor;
import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

/**
 * Client side implementation of the AccountLinkedEventMarker entity.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.ALWAYS )
@JsonPropertyOrder({
    "_id",
    "account_id",
    "facility_id",
    "marker_id",
    "marker_name",
    "event_id",
    "event_type",
    "event_mode",
    "start_time",
    "end_time",
    "marker_order",
    "status",
    "is_deleted",
    "created_by_id",
    "created_by_name",
    "created_on",
    "updated_by_id",
    "updated_by_name",
    "updated_on"
})
public class AccountLinkedEventMarker extends BaseDocument
{
    /**
     * Defines type of this entity.
     */
    public static final String DOCUMENT_TYPE = "accountLinkedEventMarker";

    /**
     * Unique identifier of a document in a database.
     */
    @JsonAlias( {"_id", "id"} )
    @JsonDeserialize( converter = EventDetailIDConvertor.class )
    private EventDetailId id;

    // A primitive long, so a missing account_id leaves 0 rather than null and is always written as
    // a number.
    @JsonProperty("account_id")
    private long                        accountId;
    // Stored as a long, but Jackson fills it through setMarkerId(String), so the incoming value
    // reaches that setter as text and is parsed there.
    @JsonProperty("marker_id")
    private long                        markerId;
    @JsonProperty("facility_id")
    private String                      facilityId;
    @JsonProperty("marker_name")
    private String                      markerName;
    @JsonProperty("event_id")
    private String                      eventId;
    @JsonProperty("event_mode")
    private String                      eventMode;
    @JsonProperty("event_type")
    private long                        eventType;
    // DateConverter applies only when reading; on write, whatever string is stored is emitted
    // unchanged.
    @JsonProperty("start_time")
    @JsonDeserialize(converter = DateConverter.class)
    private String                      startTime;
    @JsonProperty("end_time")
    @JsonDeserialize(converter = DateConverter.class)
    private String                      endTime;
    // A long here, while ActivatedEventMarker holds the same marker_order as an int.
    @JsonProperty("marker_order")
    private long                        markerOrder;
    @JsonProperty("status")
    private String                      status;
    // Kept as a String here, whereas EventMarker and EventMarkerFacilityMapping hold is_deleted as
    // an int.
    @JsonProperty( "is_deleted" )
    private String                      isDeleted;
    // activation_time is not named in JsonPropertyOrder, so Jackson writes it after the listed
    // properties.
    @JsonProperty( "activation_time" )
    @JsonDeserialize(converter = DateConverter.class)
    private String                      activationTime;
    @JsonProperty( "created_by_id" )
    private String                      createdById;
    @JsonProperty( "created_by_name" )
    private String                      createdByName;
    @JsonProperty( "created_on" )
    @JsonDeserialize(converter = DateConverter.class)
    private String                      createdOn;
    @JsonProperty( "updated_by_id" )
    private String                      updatedById;
    @JsonProperty( "updated_by_name" )
    private String                      updatedByName;
    @JsonProperty( "updated_on" )
    @JsonDeserialize(converter = DateConverter.class)
    private String                      updatedOn;

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId( final long accountId ) {
        this.accountId = accountId;
    }

    public long getMarkerId() {
        return markerId;
    }

    // Decrypts first, then parses with Long.valueOf. If decrypt yields "42", markerId becomes 42.
    // If the result is null or not a decimal long, NumberFormatException is thrown before the
    // assignment, so the old value stays.
    public void setMarkerId( String markerId ) {
        markerId = StringSanitizer.decrypt( markerId );
        this.markerId = Long.valueOf( markerId );
    }

    public String getFacilityId() {
        return facilityId;
    }

    // The decrypted result is what gets stored, not the argument, so a caller passing an already
    // plain facility id still has it run through decrypt.
    public void setFacilityId( String facilityId ) {
        facilityId = StringSanitizer.decrypt( facilityId );
        this.facilityId = facilityId;
    }

    public String getMarkerName() {
        return markerName;
    }

    public void setMarkerName(final String markerName) {
        this.markerName = markerName;
    }

    public String getEventId() {
        return eventId;
    }

    // Same decrypt-then-store pattern as setFacilityId; the value is kept as a String and is not
    // parsed.
    public void setEventId( String eventId ) {
        eventId = StringSanitizer.decrypt( eventId );
        this.eventId = eventId;
    }

    public long getEventType() {
        return eventType;
    }

    public void setEventType(final long eventType) {
        this.eventType = eventType;
    }

    public String getEventMode() {
        return eventMode;
    }

    public void setEventMode(final String eventMode) {
        this.eventMode = eventMode;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(final String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(final String endTime) {
        this.endTime = endTime;
    }

    public long getMarkerOrder() {
        return markerOrder;
    }

    public void setMarkerOrder( final long markerOrder ) {
        this.markerOrder = markerOrder;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    public String getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(final String isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getCreatedById() {
        return createdById;
    }

    public void setCreatedById(final String createdById) {
        this.createdById = createdById;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(final String createdByName) {
        this.createdByName = createdByName;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(final String createdOn) {
        this.createdOn = createdOn;
    }

    public String getUpdatedById() {
        return updatedById;
    }

    public void setUpdatedById(final String updatedById) {
        this.updatedById = updatedById;
    }

    public String getUpdatedByName() {
        return updatedByName;
    }

    public void setUpdatedByName(final String updatedByName) {
        this.updatedByName = updatedByName;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(final String updatedOn) {
        this.updatedOn = updatedOn;
    }

    @Override
    public String getValue() {
        // Delegates to getMarkerName, so the value is null until marker_name has been set.
        return getMarkerName();
    }

    @Override
    public String getKey() {
        // Keys on the $oid string inside the EventDetailId rather than on markerId. This throws
        // NullPointerException if id was never set.
        return getId().get$oid();
    }

    public void setId( final EventDetailId id ) {
        this.id = id;
    }

    public EventDetailId getId() {
        return id;
    }

    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    @Override
    public String getDocumentTypeId() {
        // Returns the same constant as getDocumentType, with no per-instance suffix, unlike
        // EventMarkerFacilityMapping.
        return DOCUMENT_TYPE;
    }

    public String getActivationTime() {
        return activationTime;
    }

    public void setActivationTime(final String activationTime) {
        this.activationTime = activationTime;
    }

    @Override
    public String toString() {
        // Starts by reading id.get$oid(), so it needs a non-null id just as getKey does.
        return new StringBuilder("Id : ")
            .append(id.get$oid())
            .append(", accountId : ").append( accountId )
            .append(", facilityId : ").append( facilityId )
            .append(", markerId : ").append( markerId )
            .append(", markerName : ").append( markerName )
            .append(", eventId : ").append( eventId )
            .append(", eventType : ").append( eventType )
            .append(", eventMode : ").append( eventMode )
            .append(", startTime : ").append( startTime )
            .append(", endTime : ").append( endTime )
            .append(", markerOrder : ").append( markerOrder )
            .append(", status : ").append( status )
            .append(", isDeleted : ").append( isDeleted )
            .append(", createdById : ").append( createdById )
            .append(", createdByName : ").append( createdByName )
            .append(", updatedById : ").append( updatedById )
            .append(", updatedByName : ").append( updatedByName )
            .append(", updatedOn : ").append( updatedOn )
            .toString();
    }
}
