/*
 * Records that an incident form belongs to an incident type, together with the form's order, as a
 * BaseDocument mapped by Jackson to the snake_case names listed. Serialization keeps the declared
 * order and writes nulls, while deserialization skips unknown properties. getDocumentTypeId is
 * built from the incident type id. getKey returns the form id unchanged, so forms under one
 * incident type share a type id and differ by key. Unlike the sibling mappings, the key here is
 * already text and can be null. getKey and getValue are excluded from the JSON.
 */
package com.cyvino.communicator.data.incidentType.models;

import com.cyvino.communicator.base.BaseDocument;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Unknown incoming names are ignored. Every listed name, including incident_form_order, is written
 * even when its value is null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({
    "id", "account_id", "incident_type_id", "incident_form_id", "incident_form_order", "is_deleted",
    "created_by_id", "created_by_name", "created_on", "updated_by_id", "updated_by_name", "updated_on"
})
public class IncidentTypeIncidentFormMapping extends BaseDocument {
    
    // Shared across instances and read on every call to getDocumentType and getDocumentTypeId.
    // Since it is not final, assigning it shifts both results for all instances.
    public static String DOCUMENT_TYPE = "incidentTypeIncidentFormMapping";
    
    @JsonProperty("account_id")
    private long accountId;
    @JsonProperty("created_by_id")
    private long createdById;
    @JsonProperty("created_by_name")
    private String createdByName;
    @JsonProperty("created_on")
    private String createdOn;
    @JsonProperty("id")
    private String id;
    @JsonProperty("incident_type_id")
    private long incidentTypeId;
    // Kept as text, unlike the long incident type id. There is no numeric parse, so any string,
    // including an empty one, is stored as given.
    @JsonProperty("incident_form_id")
    private String incidentFormId;
    // Held as a String, and nothing in this class parses, validates or compares it as a number.
    @JsonProperty("incident_form_order")
    private String incidentFormOrder;
    // An int flag with no limit on its value here. Like the long fields, it defaults to 0 when
    // absent.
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

    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    @Override
    public String getDocumentTypeId() {
        // Uses the incident type id, so incident type 5 gives "incidentTypeIncidentFormMapping-5"
        // for each form attached to it.
        return DOCUMENT_TYPE + "-" + getIncidentTypeId();
    }

    public String getId() {
        return id;
    }

    public String getIncidentFormId() {
        return incidentFormId;
    }

    public String getIncidentFormOrder() {
        return incidentFormOrder;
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
        // Returned as is, so the key stays null until setIncidentFormId is called or
        // incident_form_id is present in the JSON. @JsonIgnore keeps it from being serialized.
        return getIncidentFormId();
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

    public void setId(String id) {
        this.id = id;
    }

    public void setIncidentFormId(String incidentFormId) {
        this.incidentFormId = incidentFormId;
    }

    public void setIncidentFormOrder(String incidentFormOrder) {
        this.incidentFormOrder = incidentFormOrder;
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
        // No value is carried. @JsonIgnore keeps this null out of the output despite
        // Include.ALWAYS.
        return null;
    }
}
