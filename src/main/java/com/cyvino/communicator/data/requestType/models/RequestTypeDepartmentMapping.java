/*
 * Holds one link between a request type and a department as a document mapped by Jackson. Its
 * document type id joins the type name with the request type id, and its key is the department id.
 * As a result, the mappings of one request type share a document type id and differ by key.
 */
package com.cyvino.communicator.data.requestType.models;

import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.base.BaseDocument;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Include.ALWAYS writes null fields too. ignoreUnknown skips incoming properties not declared
 * here, and this class has no any-setter to keep them.
 */
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
        "id",
        "account_id",
        "request_type_id",
        "department_id",
        "is_deleted",
        "created_by_id",
        "created_by_name",
        "created_on",
        "updated_by_id",
        "updated_by_name",
        "updated_on"
})
public class RequestTypeDepartmentMapping extends BaseDocument {

    // Used both as the value of getDocumentType and as the prefix in getDocumentTypeId.
    public static String DOCUMENT_TYPE = "requestTypeDepartmentMapping";
    @JsonProperty("id")
    private String id;
    @JsonProperty("account_id")
    private long accountId;
    // Set by callers as a number, so unlike department_id it takes no string conversion.
    @JsonProperty("request_type_id")
    private long requestTypeId;
    @JsonProperty("department_id")
    private long departmentId;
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
    @JsonProperty("is_deleted")
    private int isDeleted;

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public long getRequestTypeId() {
        return requestTypeId;
    }

    public void setRequestTypeId(long requestTypeId) {
        this.requestTypeId = requestTypeId;
    }

    public long getDepartmentId() {
        return departmentId;
    }

    // Takes the department id as text and stores it as a long through StringSanitizer.decryptToLong. That
    // stored value is also the key.
    public void setDepartmentId(String departmentId) {
        this.departmentId = StringSanitizer.decryptToLong(departmentId);
    }

    @Override
    public String getValue() {

        // No display value is defined for a department mapping; callers get null.
        return null;
    }

    public String getCreatedById() {
        return createdById;
    }

    public void setCreatedById(String createdById) {
        this.createdById = createdById;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getUpdatedById() {
        return updatedById;
    }

    public void setUpdatedById(String updatedById) {
        this.updatedById = updatedById;
    }

    public String getUpdatedByName() {
        return updatedByName;
    }

    public void setUpdatedByName(String updatedByName) {
        this.updatedByName = updatedByName;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        // The id is stored exactly as given, with no StringSanitizer call, unlike
        // RequestType.setId.
        this.id = id;
    }

    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    @Override
    public String getDocumentTypeId() {
        // For request type id 12 this gives "requestTypeDepartmentMapping-12". An unset request
        // type id gives the suffix 0.
        return DOCUMENT_TYPE + "-" + getRequestTypeId();
    }

    @Override
    public String getKey() {
        // The stored department id as decimal text, or "0" when it was never set.
        return String.valueOf(getDepartmentId());
    }
}
