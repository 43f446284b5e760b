/*
 * Maps a request type to its parent request type as a Jackson-serialised BaseDocument with
 * snake_case JSON names, a fixed property order and unknown properties ignored on read. The
 * BaseDocument overrides derive identity from the fields: the type id joins the constant with the
 * child request type id, and the key is the parent request type id as text. Mappings with the same
 * child therefore share a type id, and their keys follow their parents. Creator and updater ids
 * are held as longs, and only the id setter transforms its input, through StringSanitizer.decrypt.
 */
package com.cyvino.communicator.data.requestType.models;

import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.base.BaseDocument;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({"id", "account_id", "request_type_id", "parent_request_type_id", "is_deleted",
        "created_by_id", "created_by_name", "created_on", "updated_by_id", "updated_by_name",
        "updated_on"
})
public class RequestTypeParentMapping extends BaseDocument {

    public static String DOCUMENT_TYPE = "requestTypeParentMapping";

    @JsonProperty("id")
    private String id;

    @JsonProperty("account_id")
    private long accountId;

    @JsonProperty("request_type_id")
    private long requestTypeId;

    // Read by getKey, so this id supplies the key while request_type_id supplies the type id.
    @JsonProperty("parent_request_type_id")
    private long parentRequestTypeId;

    @JsonProperty("is_deleted")
    private int isDeleted;

    // A long here, so a created_by_id in the JSON must be a number, or text Jackson can coerce to
    // one, for binding to succeed.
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

    @Override
    public String getDocumentTypeId() {
        // Request type 7 gives "requestTypeParentMapping-7", whatever the parent is.
        return DOCUMENT_TYPE + "-" + getRequestTypeId();
    }

    public String getId() {
        return id;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    @Override
    public String getKey() {
        // A parent request type of 3 yields the key "3".
        return String.valueOf(getParentRequestTypeId());
    }

    public long getParentRequestTypeId() {
        return parentRequestTypeId;
    }

    public long getRequestTypeId() {
        return requestTypeId;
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

    // The incoming id passes through StringSanitizer.decrypt, so getId returns the transformed
    // text rather than the argument.
    public void setId(String id) {
        this.id = StringSanitizer.decrypt(id);
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setParentRequestTypeId(long parentRequestTypeId) {
        this.parentRequestTypeId = parentRequestTypeId;
    }

    public void setRequestTypeId(long requestTypeId) {
        this.requestTypeId = requestTypeId;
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

    @Override
    public String getValue() {
        // Returns null; no value is exposed through BaseDocument for this mapping.
        return null;
    }
}
