/*
 * Records that one event marker applies to one facility within an account, mapped to JSON by
 * Jackson with every field written even when null. Ids are numeric longs here, except the document
 * id and createdById, which are strings. getKey and getDocumentTypeId build their text from
 * facilityId and eventMarkerId, so all mappings for one marker share a type id and are told apart
 * by facility. getValue always returns null.
 */
package com.cyvino.communicator.data.eventMarker.model;

import com.cyvino.communicator.base.BaseDocument;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Client side implementation of the EventMarkerFacilityMapping entity.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.ALWAYS )
@JsonPropertyOrder({
    "id",
    "account_id",
    "event_marker_id",
    "facility_id",
    "is_deleted",
    "created_by_id",
    "created_by_name",
    "created_on",
    "updated_by_id",
    "updated_by_name",
    "updated_on"
})
public class EventMarkerFacilityMapping extends BaseDocument
{

    /**
     * Defines type of this entity.
     */
    public static final String          DOCUMENT_TYPE = "eventMarkerFacilityMapping";

    // Stored as received; unlike the id setters in AccountLinkedEventMarker and EventMarker,
    // nothing here decrypts.
    @JsonProperty( "id" )
    private String                      id;
    @JsonProperty( "account_id" )
    private long                        accountId;
    // A plain number with no decryption step; it feeds getDocumentTypeId.
    @JsonProperty( "event_marker_id" )
    private long                        eventMarkerId;
    // A long here, while AccountLinkedEventMarker stores facility_id as a String; getKey turns it
    // back into text.
    @JsonProperty( "facility_id" )
    private long                        facilityId;
    @JsonProperty( "is_deleted" )
    private int                         isDeleted;
    @JsonProperty( "created_by_id" )
    private String                      createdById;
    @JsonProperty( "created_by_name" )
    private String                      createdByName;
    @JsonProperty( "created_on" )
    private String                      createdOn;
    // A long, while createdById is a String, so the two audit ids are read as different types.
    @JsonProperty( "updated_by_id" )
    private long                        updatedById;
    @JsonProperty( "updated_by_name" )
    private String                      updatedByName;
    @JsonProperty( "updated_on" )
    private String                      updatedOn;

    public String getId() {
        return id;
    }

    public void setId( final String id ) {
        this.id = id;
    }

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId( final long accountId ) {
        this.accountId = accountId;
    }

    public long getEventMarkerId() {
        return eventMarkerId;
    }

    public void setEventMarkerId( final long eventMarkerId ) {
        this.eventMarkerId = eventMarkerId;
    }

    public long getFacilityId() {
        return facilityId;
    }

    public void setFacilityId( final long facilityId ) {
        this.facilityId = facilityId;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted( final int isDeleted ) {
        this.isDeleted = isDeleted;
    }

    public String getCreatedById() {
        return createdById;
    }

    public void setCreatedById( final String createdById ) {
        this.createdById = createdById;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName( final String createdByName ) {
        this.createdByName = createdByName;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn( final String createdOn ) {
        this.createdOn = createdOn;
    }

    public long getUpdatedById() {
        return updatedById;
    }

    public void setUpdatedById( final long updatedById ) {
        this.updatedById = updatedById;
    }

    public String getUpdatedByName() {
        return updatedByName;
    }

    public void setUpdatedByName( final String updatedByName ) {
        this.updatedByName = updatedByName;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn( final String updatedOn ) {
        this.updatedOn = updatedOn;
    }

    @Override
    @JsonIgnore
    public String getValue() {
        // Always null, so this document carries no value text.
        return null;
    }

    @Override
    @JsonIgnore
    public String getKey() {
        // String.valueOf on the long: facility 7 gives the key "7", and an unset facility gives
        // "0".
        return String.valueOf( getFacilityId() );
    }

    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    @Override
    public String getDocumentTypeId() {
        // Appends the marker id to the constant. An eventMarkerId of 42 gives
        // "eventMarkerFacilityMapping-42", and an unset id gives "eventMarkerFacilityMapping-0".
        return new StringBuilder(DOCUMENT_TYPE + "-")
            .append( getEventMarkerId() )
            .toString();
    }

    @Override
    public String toString() {
        // Reads only primitives and strings, so it works on a freshly built instance with nothing
        // set.
        StringBuilder builder = new StringBuilder( "EventMarkerFacilityMapping{" );
        builder.append( "id=" ).append( id );
        builder.append( ", accountId=" ).append( accountId );
        builder.append( ", eventMarkerId='" ).append( eventMarkerId ).append( '\'' );
        builder.append( ", facilityId='" ).append( facilityId ).append( '\'' );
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

}
