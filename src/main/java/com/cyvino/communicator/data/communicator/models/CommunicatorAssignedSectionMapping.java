/*
 * Represents one link between a communicator and a section, tagged with the account and facility,
 * as a Jackson-mapped BaseDocument. The key is the section id as a string, and the type id is the
 * document type, a hyphen and the communicator id. Every section link of one communicator
 * therefore shares a type id, and each section gives a distinct key. getValue returns null, and
 * setId stores the id as given.
 */
package com.cyvino.communicator.data.communicator.models;

import com.cyvino.communicator.base.BaseDocument;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * No any-setter is declared, so unknown JSON properties are discarded, while Include.ALWAYS still
 * writes null string fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({"id", "account_id", "communicator_id", "facility_id", "section_id", "is_deleted", "created_by_id", "created_by_name", "created_on", "updated_by_id", "updated_by_name", "updated_on"})

public class CommunicatorAssignedSectionMapping extends BaseDocument {
    // Serves as the document type and as the prefix of the per-communicator type id.
    public final static String DOCUMENT_TYPE = "communicatorAssignedSectionMapping";
    @JsonProperty("account_id")
    private long accountId;

    // Appended to the type id; it defaults to 0 when communicator_id is absent from the JSON.
    @JsonProperty("communicator_id")
    private long communicatorId;

    @JsonProperty("created_by_id")
    private String createdById;
    @JsonProperty("created_by_name")
    private String createdByName;
    @JsonProperty("created_on")
    private String createdOn;
    @JsonProperty("facility_id")
    private long facilityId;
    @JsonProperty("id")
    private String id;
    @JsonProperty("is_deleted")
    private int isDeleted;
    // Source of the key; as a long it reads 0, not null, when section_id is missing.
    @JsonProperty("section_id")
    private long sectionId;
    @JsonProperty("updated_by_id")
    private String updatedById;
    @JsonProperty("updated_by_name")
    private String updatedByName;
    @JsonProperty("updated_on")
    private String updatedOn;

    public long getAccountId() {
        return accountId;
    }

    public long getCommunicatorId() {
        return communicatorId;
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

    // Turns the long section id into text: section 15 gives "15", and an unset section gives "0".
    @Override
    @JsonIgnore
    public String getKey() {
        return String.valueOf(this.getSectionId());
    }

    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    // Communicator 7 gives "communicatorAssignedSectionMapping-7", the same value for every
    // section assigned to that communicator.
    @Override
    public String getDocumentTypeId() {
        return DOCUMENT_TYPE + "-" + this.getCommunicatorId();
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

    public long getSectionId() {
        return sectionId;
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

    // No display value exists for a section link, so getValue returns null.
    @Override
    @JsonIgnore
    public String getValue() {
        return null;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setCommunicatorId(long communicatorId) {
        this.communicatorId = communicatorId;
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

    public void setFacilityId(long facilityId) {
        this.facilityId = facilityId;
    }

    // Keeps the id as passed, without the sanitizer step that Communicator.setId applies.
    public void setId(String id) {
        this.id = id;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setSectionId(long sectionId) {
        this.sectionId = sectionId;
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
