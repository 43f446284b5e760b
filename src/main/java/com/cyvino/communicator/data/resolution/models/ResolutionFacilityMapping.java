/*
 * Models a link between one resolution and one facility as a JSON document, holding both as
 * numeric ids alongside the account and audit fields. Its document type id groups all links of one
 * resolution, and its key is the facility id. Unlike Resolution, values are stored as given, and
 * unknown JSON keys are dropped because there is no any-setter.
 */
package com.cyvino.communicator.data.resolution.models;

import com.cyvino.communicator.base.BaseDocument;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * ALWAYS writes null strings and zero ids too, so a mapping with no facility set is written with
 * facility_id 0.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({
        "id",
        "account_id",
        "resolution_id",
        "facility_id",
        "is_deleted",
        "created_by_id",
        "created_by_name",
        "created_on",
        "updated_by_id",
        "updated_by_name",
        "updated_on"
})
public class ResolutionFacilityMapping extends BaseDocument {

    public static final String DOCUMENT_TYPE = "resolutionFacilityMapping";
    @JsonProperty("id")
    private String id;

    @JsonProperty("account_id")
    private long accountId;

    @JsonProperty("resolution_id")
    private long resolutionId;

    @JsonProperty("facility_id")
    private long facilityId;

    @JsonProperty("is_deleted")
    private int isDeleted;

    // A long here, so creator and updater ids must arrive as numbers, unlike Resolution, where
    // they are strings.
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

    // Built per resolution: resolutionId 42 gives resolutionFacilityMapping-42, so every mapping
    // for that resolution shares one type id; set resolutionId before reading this.
    @Override
    public String getDocumentTypeId() {
        return "resolutionFacilityMapping-" + getResolutionId();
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

    // The facility id as text, so 7 gives "7"; the row id is not used, so two mappings with the
    // same facility under one resolution share a key.
    @Override
    @JsonIgnore
    public String getKey() {
        return String.valueOf(getFacilityId());
    }

    public long getResolutionId() {
        return resolutionId;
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

    public void setId(String id) {
        this.id = id;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setResolutionId(long resolutionId) {
        this.resolutionId = resolutionId;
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

    // A mapping carries no display value, so this is null and is hidden from JSON.
    @Override
    @JsonIgnore
    public String getValue() {
        return null;
    }

    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

}
