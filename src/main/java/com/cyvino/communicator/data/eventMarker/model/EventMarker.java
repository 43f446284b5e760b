/*
 * Describes an event marker definition for an account and maps it to and from JSON through
 * Jackson. The incoming id and event_type_id go through StringSanitizer in their setters, so the
 * stored values are the forms those calls return. Any JSON property without a matching field or
 * setter is caught in mOther by the any-setter and written back at the top level by the
 * any-getter, so such properties survive a read followed by a write. accountLinkedMarkerId is
 * never serialized and can only be set from code.
 */
package com.cyvino.communicator.data.eventMarker.model;

import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.base.BaseDocument;
import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;

/**
 * Client side implementation of the EventMarker entity.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.ALWAYS )
@JsonPropertyOrder({
    "id",
    "account_id",
    "event_marker",
    "event_type_id",
    "description",
    "event_marker_mode",
    "time_order",
    "is_deleted",
    "created_by_id",
    "created_by_name",
    "created_on",
    "updated_by_id",
    "updated_by_name",
    "updated_on"
})
public class EventMarker extends BaseDocument
{

    /**
     * Defines type of this entity.
     */
    public static final String DOCUMENT_TYPE = "eventMarker";

    /**
     * Unique identifier of a document in a database.
     */
    @JsonProperty("id")
    private String                      id;

    // A primitive long, so a missing account_id reads as 0.
    @JsonProperty( "account_id" )
    private long                        accountId;

    @JsonProperty( "event_marker" )
    private String                      eventMarker;

    @JsonProperty( "event_type_id" )
    private long                        eventTypeId;

    @JsonProperty( "description" )
    private String                      description;

    @JsonProperty( "event_marker_mode" )
    private int                         eventMarkerMode;

    @JsonProperty( "time_order" )
    private int                         timeOrder;

    // An int here, so a missing is_deleted reads as 0 and is written back as 0.
    @JsonProperty( "is_deleted" )
    private int                         isDeleted;

    @JsonProperty( "created_by_id" )
    private String                      createdById;

    @JsonProperty( "created_by_name" )
    private String                      createdByName;

    @JsonProperty( "created_on" )
    private String                      createdOn;

    @JsonProperty( "updated_by_id" )
    private String                      updatedById;

    @JsonProperty( "updated_by_name" )
    private String                      updatedByName;

    @JsonProperty( "updated_on" )
    private String                      updatedOn;

    // Excluded from JSON in both directions and left out of toString, so it lives only on the
    // in-memory object.
    @JsonIgnore
    private String                      accountLinkedMarkerId;

    // Starts empty and is never replaced, so getOther never returns null. A repeated unknown name
    // overwrites the earlier value.
    private HashMap<String, Object>     mOther = new HashMap<>();

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId( final long accountId ) {
        this.accountId = accountId;
    }

    public String getEventMarker() {
        return eventMarker;
    }

    public void setEventMarker(final String eventMarker) {
        this.eventMarker = eventMarker;
    }

    public long getEventTypeId() {
        return eventTypeId;
    }

    // Jackson reads event_type_id through this setter, so every incoming value goes through
    // decryptToLong before it is stored.
    public void setEventTypeId( String eventTypeId ) {
        this.eventTypeId = StringSanitizer.decryptToLong( eventTypeId );
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public int getEventMarkerMode() {
        return eventMarkerMode;
    }

    public void setEventMarkerMode(final int eventMarkerMode) {
        this.eventMarkerMode = eventMarkerMode;
    }

    public int getTimeOrder() {
        return timeOrder;
    }

    public void setTimeOrder(final int timeOrder) {
        this.timeOrder = timeOrder;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(final int isDeleted) {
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

    // @JsonIgnore keeps this accessor from adding a property to the output; the same text is
    // already written as event_marker.
    @Override
    @JsonIgnore
    public String getValue() {
        return eventMarker;
    }

    // Also ignored by Jackson. The key is the id as stored by setId, which is after decryption.
    @Override
    @JsonIgnore
    public String getKey() {
        return getId();
    }

    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    @Override
    public String getDocumentTypeId() {
        return DOCUMENT_TYPE;
    }

    @JsonAnyGetter
    public HashMap<String, Object> getOther() {
        // Returns the live map, not a copy, so changes a caller makes show up in the next
        // serialization.
        return mOther;
    }

    @JsonAnySetter
    public void setOther( final String name, final Object value ) {
        // Jackson calls this for every incoming property with no matching field or setter. Because
        // of that, ignoreUnknown never drops such properties for this class.
        mOther.put( name, value );
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        // The argument is replaced by its decrypted form before storing, so getId and getKey both
        // return the decrypted id.
        id = StringSanitizer.decrypt( id );
        this.id = id;
    }

    @Override
    public String toString() {
        // Text fields are quoted and counts are bare. mOther and accountLinkedMarkerId are not
        // included.
        StringBuilder builder = new StringBuilder( "EventMarker{" );
        builder.append( "id=" ).append( id );
        builder.append( ", accountId=" ).append( accountId );
        builder.append( ", eventMarker='" ).append( eventMarker ).append( '\'' );
        builder.append( ", eventTypeId='" ).append( eventTypeId ).append( '\'' );
        builder.append( ", description='" ).append( description ).append( '\'' );
        builder.append( ", eventMarkerMode='" ).append( eventMarkerMode ).append( '\'' );
        builder.append( ", timeOrder='" ).append( timeOrder ).append( '\'' );
        builder.append( ", isDeleted=" ).append( isDeleted );
        builder.append( ", createdById=" ).append( createdById );
        builder.append( ", createdByName='" ).append( createdByName ).append( '\'' );
        builder.append( ", createdOn='" ).append( createdOn ).append( '\'' );
        builder.append( ", updatedById=" ).append( updatedById );
        builder.append( ", updatedByName='" ).append( updatedByName ).append( '\'' );
        builder.append( ", updatedOn='" ).append( updatedOn ).append( '\'' );
        builder.append( '}' );

        return builder.toString();
    }

    // Plain assignment with no decryption; this is the only way the field gets a value.
    public void setAccountLinkedMarkerId( final String accountLinkedMarkerId ) {
        this.accountLinkedMarkerId = accountLinkedMarkerId;
    }

    public String getAccountLinkedMarkerId() {
        return accountLinkedMarkerId;
    }
}
