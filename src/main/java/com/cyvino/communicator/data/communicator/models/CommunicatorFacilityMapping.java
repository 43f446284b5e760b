/*
 * Represents one link between a communicator and a facility within an account, as a Jackson-mapped
 * BaseDocument. Here the facility id is a string, and the key returns it directly instead of
 * converting a number. The type id joins the document type and the communicator id with a hyphen,
 * so all facility links of one communicator share it. getValue returns null, and setId stores the
 * id as given.
 */
package com.cyvino.communicator.data.communicator.models;

import com.cyvino.communicator.base.BaseDocument;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Unknown properties are ignored since no any-setter exists; Include.ALWAYS writes null strings,
 * including an unset facility_id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({"id", "account_id", "communicator_id", "facility_id", "is_deleted", "created_by_id", "created_by_name", "created_on", "updated_by_id", "updated_by_name", "updated_on"})

public class CommunicatorFacilityMapping extends BaseDocument {
    // Used as the document type and as the prefix that getDocumentTypeId extends with the
    // communicator id.
    public final static String DOCUMENT_TYPE = "communicatorFacilityMapping";
    @JsonProperty("account_id")
    private long accountId;

    // Appended to the type id, with 0 as its value when the JSON omits communicator_id.
    @JsonProperty("communicator_id")
    private long communicatorId;

    @JsonProperty("created_by_id")
    private String createdById;
    @JsonProperty("created_by_name")
    private String createdByName;
    @JsonProperty("created_on")
    private String createdOn;
    // Held as a String, so it is null until set, and the key inherits that null.
    @JsonProperty("facility_id")
    private String facilityId;
    @JsonProperty("id")
    private String id;
    @JsonProperty("is_deleted")
    private int isDeleted;

    // As a long, reads 0 when updated_by_id is absent.
    @JsonProperty("updated_by_id")
    private long updatedById;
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

    // Returns the facility id text unchanged, so the key is null until a facility id is set,
    // whereas the location and section mappings fall back to "0".
    @Override
    @JsonIgnore
    public String getKey() {
        return this.getFacilityId();
    }

    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    // Communicator 7 gives "communicatorFacilityMapping-7", shared by all of that communicator's
    // facility links.
    @Override
    public String getDocumentTypeId() {
        return DOCUMENT_TYPE + "-" + this.getCommunicatorId();
    }

    public String getFacilityId() {
        return facilityId;
    }

    public String getId() {
        return id;
    }

    public int getIsDeleted() {
        return isDeleted;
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

    // A facility link has no display value, so getValue returns null.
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

    public void setFacilityId(String facilityId) {
        this.facilityId = facilityId;
    }

    // Stores the id as passed; no sanitizer step is applied here.
    public void setId(String id) {
        this.id = id;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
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
