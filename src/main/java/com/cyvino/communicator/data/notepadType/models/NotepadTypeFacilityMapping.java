/*
 * Maps to and from JSON a link between one notepad type and one facility. getDocumentTypeId groups
 * links by notepad type, and getKey tells them apart by facility id. Field handling matches the
 * department mapping: ids are kept as given, and every listed property is written even when null.
 */
package com.cyvino.communicator.data.notepadType.models;

import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.base.BaseDocument;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Unknown JSON properties are ignored on read, so extra fields from a sender are lost rather than
 * kept.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({
        "id",
        "account_id",
        "notepad_type_id",
        "facility_id",
        "is_deleted",
        "created_by_id",
        "created_by_name",
        "created_on",
        "updated_by_id",
        "updated_by_name",
        "updated_on"
})

public class NotepadTypeFacilityMapping extends BaseDocument {
    public static final String DOCUMENT_TYPE = "notepadTypeFacilityMapping";

    @JsonProperty("id")
    private String id;
    @JsonProperty("account_id")
    private long accountId;
    // Text, while facility_id is a long.
    @JsonProperty("notepad_type_id")
    private String notepadTypeId;
    @JsonProperty("facility_id")
    private long facilityId;
    @JsonProperty("is_deleted")
    private int isDeleted;
    @JsonProperty("created_by_id")
    private long createdById;
    @JsonProperty("created_by_name")
    private String createdByName;
    @JsonProperty("created_on")
    private String createdOn;
    @JsonProperty("updated_by_id")
    private long updatedById;
    @JsonProperty("updated_by_name")
    private String updatedByName;
    @JsonProperty("updated_on")
    private String updatedOn;

    public long getAccountId() {
        return accountId;
    }

    public long getCreatedById() {
        return createdById;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    // The fixed prefix followed by the notepad type id; "7" gives "notepadTypeFacilityMapping-7".
    @Override
    public String getDocumentTypeId() {
        return BundleUtils.newStringBuilder("notepadTypeFacilityMapping-").append(getNotepadTypeId()).toString();
    }

    public long getFacilityId() {
        return facilityId;
    }

    public String getId() {
        return id;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    // The key is the facility id as text, so 0 when the facility id was never set; JsonIgnore
    // keeps it out of the JSON output.
    @Override
    @JsonIgnore
    public String getKey() {
        return String.valueOf(getFacilityId());
    }

    public String getNotepadTypeId() {
        return notepadTypeId;
    }

    // Nothing is carried as a value here, so this returns null.
    @Override
    @JsonIgnore
    public String getValue() {
        return null;
    }

    public long getUpdatedById() {
        return updatedById;
    }

    public String getUpdatedByName() {
        return updatedByName;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setCreatedById(long createdById) {
        this.createdById = createdById;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setFacilityId(long facilityId) {
        this.facilityId = facilityId;
    }

    // Stored exactly as given.
    public void setId(String id) {
        this.id = id;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setNotepadTypeId(String notepadTypeId) {
        this.notepadTypeId = notepadTypeId;
    }

    public void setUpdatedById(long updatedById) {
        this.updatedById = updatedById;
    }

    public void setUpdatedByName(String updatedByName) {
        this.updatedByName = updatedByName;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }
}
