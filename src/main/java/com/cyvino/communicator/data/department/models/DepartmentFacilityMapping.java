/*
 * Holds one row that links a department to a facility. It is read from and written to JSON under
 * snake_case names, writes every field even when null, and skips unknown input keys. Its
 * BaseDocument overrides give the stored record its key (the facility id), a null value, a type
 * name and a per-department type id. The facility id is passed through StringSanitizer.decrypt
 * whenever it is set.
 */
package com.cyvino.communicator.data.department.models;

import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.base.BaseDocument;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({"id", "account_id", "department_id", "facility_id", "is_deleted",
        "created_by_id", "created_by_name", "created_on", "updated_by_id", "updated_by_name",
        "updated_on"})
public class DepartmentFacilityMapping extends BaseDocument {

    // Type name returned by getDocumentType and used as the prefix of getDocumentTypeId.
    public static String DOCUMENT_TYPE = "departmentFacilityMapping";

    @JsonProperty("id")
    private long id;
    @JsonProperty("account_id")
    private long accountId;
    @JsonProperty("department_id")
    private long departmentId;
    // Kept as a String, unlike the numeric account and department ids. It holds whatever
    // StringSanitizer.decrypt returned in setFacilityId.
    @JsonProperty("facility_id")
    private String facilityId;
    @JsonProperty("is_deleted")
    private int isDeleted;
    @JsonProperty("created_by_id")
    private String createdById;
    @JsonProperty("created_by_name")
    private String createdByName;
    @JsonProperty("created_on")
    private String createdOn;
    // Numeric, while created_by_id is a String, so the two audit ids are read from JSON as
    // different types.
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

    public String getFacilityId() {
        return facilityId;
    }

    // Stores the decrypted form, not the argument. Jackson links this setter to the facility_id
    // key, so values parsed from JSON are decrypted too, and getFacilityId and getKey return the
    // decrypted text.
    public void setFacilityId(String facilityId) {
        this.facilityId = StringSanitizer.decrypt(facilityId);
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

    // Excluded from JSON. The key is the facility id, so mappings for the same facility share a
    // key.
    @JsonIgnore
    @Override
    public String getKey() {
        return getFacilityId();
    }

    // Excluded from JSON and always null; this record carries no separate value.
    @JsonIgnore
    @Override
    public String getValue() {
        return null;
    }

    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    // Joins the type name and department id with a hyphen. For example, department 42 gives
    // "departmentFacilityMapping-42", so all mappings of one department share this id.
    @Override
    public String getDocumentTypeId() {
        return DOCUMENT_TYPE + "-" + getDepartmentId();
    }

}
