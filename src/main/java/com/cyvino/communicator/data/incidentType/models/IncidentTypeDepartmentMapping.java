/*
 * Holds one link between an incident type and a department as a BaseDocument that Jackson reads
 * and writes under the snake_case names given in the annotations. Output follows the fixed
 * property order and always includes nulls, and unknown incoming properties are skipped. The
 * overridden identity methods draw on two different fields. getDocumentTypeId joins the type name
 * with the incident type id, while getKey gives the department id as text, so links for one
 * incident type share a type id and differ only by key. getKey and getValue are both left out of
 * the JSON.
 */
package com.cyvino.communicator.data.incidentType.models;

import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.base.BaseDocument;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * ignoreUnknown makes an incoming property with no matching field get dropped instead of failing
 * the read. Include.ALWAYS writes fields such as createdByName even when they are null, so every
 * listed name appears in the output.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({
    "id", "account_id", "incident_type_id", "department_id", "is_deleted", 
    "created_by_id", "created_by_name", "created_on", "updated_by_id", "updated_by_name", "updated_on"
})
public class IncidentTypeDepartmentMapping extends BaseDocument {
    
    // Shared by all instances and read at call time by getDocumentType and getDocumentTypeId. It
    // is not final, so assigning it changes both results for every instance.
    public static String DOCUMENT_TYPE = "incidentTypeDepartmentMapping";
    
    // The numeric ids are primitives, so any id missing from incoming JSON stays 0 rather than
    // null.
    @JsonProperty("account_id")
    private long accountId;
    @JsonProperty("created_by_id")
    private long createdById;
    @JsonProperty("created_by_name")
    private String createdByName;
    @JsonProperty("created_on")
    private String createdOn;
    @JsonProperty("department_id")
    private long departmentId;
    @JsonProperty("id")
    private String id;
    @JsonProperty("incident_type_id")
    private long incidentTypeId;
    // Held as an int, not a boolean, and nothing in the class limits it to particular values.
    @JsonProperty("is_deleted")
    private int isDeleted;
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

    public long getDepartmentId() {
        return departmentId;
    }

    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    @Override
    public String getDocumentTypeId() {
        // Built from the incident type id, not the department. Incident type 42 gives
        // "incidentTypeDepartmentMapping-42" for every department linked to it.
        return DOCUMENT_TYPE + "-" + getIncidentTypeId();
    }

    public String getId() {
        return id;
    }

    public long getIncidentTypeId() {
        return incidentTypeId;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    @Override
    @JsonIgnore
    public String getKey() {
        // Department 7 gives "7", and an unset department gives "0". @JsonIgnore keeps this
        // derived value out of the serialized document.
        return String.valueOf(getDepartmentId());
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

    // Unlike the other numeric setters, this takes text and parses it with StringSanitizer.decryptToLong.
    // What empty or non-numeric text becomes is decided there.
    public void setDepartmentId(String departmentId) {
        this.departmentId = StringSanitizer.decryptToLong(departmentId);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIncidentTypeId(long incidentTypeId) {
        this.incidentTypeId = incidentTypeId;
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

    @Override
    @JsonIgnore
    public String getValue() {
        // No value is held. @JsonIgnore stops this null from being written, even though the class
        // uses Include.ALWAYS.
        return null;
    }
}
