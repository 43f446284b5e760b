/*
 * Holds one link between an event type and a facility, which Jackson reads from and writes to
 * JSON. It carries both ids, a deletion flag and created/updated audit fields. The facility id
 * arrives as text and setFacilityId converts it to a long, while id and eventTypeId are stored as
 * given. The facility id doubles as the key, and the document type id is built from the event type
 * id.
 */
package com.cyvino.communicator.data.eventType.Model;

import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.base.BaseDocument;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Unknown JSON properties are dropped on read. On write, the properties appear in the listed
 * order, and Include.ALWAYS keeps null String fields.
 */
@JsonIgnoreProperties(
        ignoreUnknown = true
)
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({"id", "account_id", "event_type_id", "facility_id", "is_deleted", "created_by_id", "created_by_name", "created_on", "updated_by_id", "updated_by_name", "updated_on"})
public class EventTypeFacilityMapping extends BaseDocument {
    public static final String DOCUMENT_TYPE = "eventTypeFacilityMapping";
    @JsonProperty("id")
    private String id;
    @JsonProperty("account_id")
    private long accountId;
    @JsonProperty("event_type_id")
    private long eventTypeId;
    @JsonProperty("facility_id")
    private long facilityId;
    @JsonProperty("is_deleted")
    private int isDeleted;
    @JsonProperty("created_by_id")
    private String createdById;
    @JsonProperty("created_by_name")
    private String createdByName;
    @JsonProperty("created_on")
    private String createdOn;
    @JsonProperty("updated_by_id")
    private String updatedById;
    @JsonProperty("updated_by_name")
    private String updatedByName;
    @JsonProperty("updated_on")
    private String updatedOn;

    public long getAccountId() {
        return this.accountId;
    }

    public String getCreatedById() {
        return this.createdById;
    }

    public String getCreatedByName() {
        return this.createdByName;
    }

    public String getCreatedOn() {
        return this.createdOn;
    }

    public String getDocumentType() {
        return "eventTypeFacilityMapping";
    }

    // Appends the event type id: event type 42 gives "eventTypeFacilityMapping-42", so every
    // facility mapping of that event type gets the same value.
    public String getDocumentTypeId() {
        return "eventTypeFacilityMapping-" + this.getEventTypeId();
    }

    public long getEventTypeId() {
        return this.eventTypeId;
    }

    public long getFacilityId() {
        return this.facilityId;
    }

    public String getId() {
        return this.id;
    }

    public int getIsDeleted() {
        return this.isDeleted;
    }

    // The key is the facility id as decimal text, so a facility id of 7 gives "7". Two mappings to
    // the same facility therefore share a key.
    @JsonIgnore
    public String getKey() {
        return String.valueOf(this.getFacilityId());
    }

    public String getUpdatedById() {
        return this.updatedById;
    }

    public String getUpdatedByName() {
        return this.updatedByName;
    }

    public String getUpdatedOn() {
        return this.updatedOn;
    }

    // This class has no display value, so it returns null, and @JsonIgnore keeps it out of JSON.
    @JsonIgnore
    public String getValue() {
        return null;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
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

    public void setEventTypeId(long eventTypeId) {
        this.eventTypeId = eventTypeId;
    }

    // The text goes through StringSanitizer.decrypt and is then parsed as a long. If the result is
    // not a decimal number, Long.parseLong throws NumberFormatException and the mapping fails to
    // deserialize.
    public void setFacilityId(String facilityId) {
        this.facilityId = Long.parseLong(StringSanitizer.decrypt(facilityId));
    }

    // Stored unchanged, unlike EventType.setId, which converts the id first.
    public void setId(String id) {
        this.id = id;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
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
}
