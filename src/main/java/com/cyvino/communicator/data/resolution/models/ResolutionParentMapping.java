/*
 * Models a link from one resolution to its parent resolution as a JSON document, holding both as
 * numeric ids with the account and audit fields. Its document type id groups links by the child
 * resolution id, while its key is the record's own id string. Values are stored as given, with no
 * sanitising of ids, and unknown JSON keys are dropped.
 */
package com.cyvino.communicator.data.resolution.models;

import com.cyvino.communicator.base.BaseDocument;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({
        "id",
        "account_id",
        "resolution_id",
        "parent_resolution_id",
        "is_deleted",
        "created_by_id",
        "created_by_name",
        "created_on",
        "updated_by_id",
        "updated_by_name",
        "updated_on"
})
public class ResolutionParentMapping extends BaseDocument {

    public static final String DOCUMENT_TYPE = "resolutionParentMapping";
    @JsonProperty("id")
    private String id;

    @JsonProperty("account_id")
    private long accountId;

    @JsonProperty("resolution_id")
    private long resolutionId;

    // The parent's id; it is 0 when absent from the JSON, since the field is a primitive long.
    @JsonProperty("parent_resolution_id")
    private long parentResolutionId;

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

    // Grouped by the child: resolutionId 42 gives resolutionParentMapping-42, so all parent links
    // of that resolution share one type id; parentResolutionId plays no part.
    @Override
    public String getDocumentTypeId() {
        return "resolutionParentMapping-" + getResolutionId();
    }

    public String getId() {
        return id;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    // Keyed by the record id, unlike the facility mapping, which keys by facility; a null id gives
    // a null key.
    @Override
    @JsonIgnore
    public String getKey() {
        return getId();
    }

    public long getParentResolutionId() {
        return parentResolutionId;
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

    // Stored unchanged, whereas Resolution.setId passes its id through StringSanitizer.
    public void setId(String id) {
        this.id = id;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    // Takes a long directly, unlike Resolution's setter for the same JSON key, which takes a
    // String.
    public void setParentResolutionId(long parentResolutionId) {
        this.parentResolutionId = parentResolutionId;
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

    // A mapping has no display value, so this returns null and JsonIgnore keeps it out of JSON.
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
