/*
 * Carries a marker as activated for a facility and maps it to JSON by Jackson. Every identifier
 * and time is kept as a plain String, with no decryption or date conversion on the way in. Null
 * fields are left out of the output, while markerOrder, being an int, is always written. The key
 * is the marker id rather than the document id, and the value is the marker name. Without
 * ignoreUnknown on this class, unknown JSON properties are handled according to the mapper's own
 * settings.
 */
package com.cyvino.communicator.data.eventMarker.model;

import com.cyvino.communicator.base.BaseDocument;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Client side implementation of the ActivatedEventMarker entity.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "id",
    "facility_id",
    "marker_id",
    "marker_name",
    "event_id",
    "event_mode",
    "start_time",
    "end_time",
    "status",
    "activation_time",
    "marker_order"
})
public class ActivatedEventMarker extends BaseDocument
{

    /**
     * Defines type of this entity.
     */
    public static final String DOCUMENT_TYPE = "activatedEventMarker";

    /**
     * Unique identifier of a document in a database.
     */
    @JsonProperty( "id" )
    private String                      id;
    @JsonProperty( "facility_id" )
    private String                      facilityId;
    // Unlike the long markerId in AccountLinkedEventMarker, this stays a String and is stored
    // exactly as received.
    @JsonProperty( "marker_id" )
    private String                      markerId;
    @JsonProperty( "marker_name" )
    private String                      markerName;
    @JsonProperty( "event_id" )
    private String                      eventId;
    @JsonProperty( "event_mode" )
    private String                      eventMode;
    @JsonProperty( "start_time" )
    private String                      startTime;
    @JsonProperty( "end_time" )
    private String                      endTime;
    @JsonProperty( "status" )
    private String                      status;
    @JsonProperty( "activation_time" )
    private String                      activationTime;
    // Primitive int, so NON_NULL never drops it, and a missing marker_order reads as 0.
    @JsonProperty( "marker_order" )
    private int                         markerOrder;

    public String getId() {
        return id;
    }

    public void setId( final String id ) {
        this.id = id;
    }

    public String getFacilityId() {
        return facilityId;
    }

    public void setFacilityId( final String facilityId ) {
        this.facilityId = facilityId;
    }

    public String getMarkerId() {
        return markerId;
    }

    public void setMarkerId( final String markerId ) {
        this.markerId = markerId;
    }

    public String getMarkerName() {
        return markerName;
    }

    public void setMarkerName( final String markerName ) {
        this.markerName = markerName;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId( final String eventId ) {
        this.eventId = eventId;
    }

    public String getEventMode() {
        return eventMode;
    }

    public void setEventMode( final String eventMode ) {
        this.eventMode = eventMode;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime( final String startTime ) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime( final String endTime ) {
        this.endTime = endTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus( final String status ) {
        this.status = status;
    }

    public String getActivationTime() {
        return activationTime;
    }

    public void setActivationTime( final String activationTime ) {
        this.activationTime = activationTime;
    }

    public int getMarkerOrder() {
        return markerOrder;
    }

    public void setMarkerOrder( final int markerOrder ) {
        this.markerOrder = markerOrder;
    }

    @Override
    public String getValue() {
        // Returns the field directly, so the value is null until marker_name has been set.
        return markerName;
    }

    @Override
    public String getKey() {
        // Keys on markerId, so two activations of the same marker share one key even when their
        // ids differ.
        return markerId;
    }

    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    @Override
    public String getDocumentTypeId() {
        // Same constant as getDocumentType; no instance data is mixed in.
        return DOCUMENT_TYPE;
    }

}
