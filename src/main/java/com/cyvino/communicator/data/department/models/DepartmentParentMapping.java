/*
 * Holds one row that links a department to its parent department, mapped to JSON under snake_case
 * names with nulls written and unknown keys skipped. Through its BaseDocument overrides the record
 * is keyed by the parent department id, has a null value, and gets a type id built from its own
 * department id.
 */
package com.cyvino.communicator.data.department.models;

import com.cyvino.communicator.base.BaseDocument;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.ALWAYS)
public class DepartmentParentMapping extends BaseDocument {

    /**
     * Starts with a capital D, unlike "departmentFacilityMapping", so anything matching on this
     * type name must use this exact case.
     */
    public static final String DOCUMENT_TYPE = "DepartmentParentMapping";

    @JsonProperty("id")
    private long id;
    @JsonProperty("account_id")
    private long accountId;
    @JsonProperty("department_id")
    private long departmentId;
    /**
     * A String while department_id is a long. It is stored exactly as given, with no
     * StringSanitizer step like the one in the facility mapping.
     */
    @JsonProperty("parent_department_id")
    private String parentDepartmentId;
    @JsonProperty("is_deleted")
    private int isDeleted;
    @JsonProperty("created_by_id")
    private String createdById;
    @JsonProperty("created_by_name")
    private String createdByName;
    @JsonProperty("created_on")
    private String createdOn;
    /**
     * Numeric, while created_by_id is a String, so the two audit ids are read as different JSON
     * types.
     */
    @JsonProperty("updated_by_id")
    private long updatedById;
    @JsonProperty("updated_by_name")
    private String updatedByName;
    @JsonProperty("updated_on")
    private String updatedOn;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(long departmentId) {
        this.departmentId = departmentId;
    }

    public String getParentDepartmentId() {
        return parentDepartmentId;
    }

    public void setParentDepartmentId(String parentDepartmentId) {
        this.parentDepartmentId = parentDepartmentId;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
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

    public long getUpdatedById() {
        return updatedById;
    }

    public void setUpdatedById(long updatedById) {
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

    /**
     * Excluded from JSON. The key is the parent department id, so it is null until that field is
     * set.
     */
    @JsonIgnore
    @Override
    public String getKey() {
        return getParentDepartmentId();
    }

    /**
     * Excluded from JSON and always null; the mapping has no separate value.
     */
    @JsonIgnore
    @Override
    public String getValue() {
        return null;
    }

    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    /**
     * For example, department 7 gives "DepartmentParentMapping-7", an id shared by every parent
     * mapping of that department.
     */
    @Override
    public String getDocumentTypeId() {
        return DOCUMENT_TYPE + "-" + getDepartmentId();
    }
}
