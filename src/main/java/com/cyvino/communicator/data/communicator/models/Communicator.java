/*
 * Holds one communicator record as a Jackson-mapped BaseDocument, with fields bound to snake_case
 * JSON names and written in the listed order. Unknown JSON properties are not lost: the any-setter
 * collects them into additionalProperties and the any-getter writes them back out, so they survive
 * a read-then-write round trip. The document key is the id and the display value is the
 * communicator name, while both type methods return the fixed communicator type string. Setting
 * the id passes the input through StringSanitizer.decrypt first, so getId returns that result
 * rather than the raw input.
 */
package com.cyvino.communicator.data.communicator.models;

import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.base.BaseDocument;
import com.cyvino.communicator.data.accountFacilities.models.Facility;
import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Include.ALWAYS writes null fields as well, so an unset description or name appears as null
 * instead of being omitted. Properties missing from the order list, such as permissions, are
 * placed by Jackson after the listed ones.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({"id", "account_id", "communicator_name", "description", "device_type", "grab_and_go", "status", "is_deleted", "created_by_id", "created_by_name", "created_on", "updated_by_id", "updated_by_name", "updated_on"})
public class Communicator extends BaseDocument {

    // Both getDocumentType and getDocumentTypeId return this constant, so every communicator
    // shares one type id; the mapping documents instead append a communicator id.
    public static final String DOCUMENT_TYPE = "communicator";
    @JsonProperty("account_id")
    private long accountId;
    // Public and unannotated, so code can reach it directly as well as through its accessors, and
    // it maps under its Java name instead of a snake_case one.
    public String assignLocation;

    @JsonProperty("communicator_name")
    private String communicatorName;

    @JsonProperty("description")
    private String description;
    @JsonProperty("device_type")
    private int deviceType;
    @JsonProperty("grab_and_go")
    private int grabAndGo;
    @JsonProperty("id")
    private String id;
    @JsonProperty("status")
    private int status;
    @JsonProperty("is_deleted")
    private int isDeleted;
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

    // Starts empty, so getPermissions gives an empty list rather than null until setPermissions
    // replaces it with whatever list is passed.
    @JsonProperty("permissions")
    private List<String> permissions = new ArrayList<>();
    // Not a named JSON property itself. setAdditionalProperty fills it with every unrecognised
    // key, and getAdditionalProperties emits those keys flat beside the declared fields.
    private Map<String, Object> additionalProperties = new HashMap<>();
    // Starts as an empty list so callers can iterate before any setter runs;
    // setFacilityMappingArrayList replaces it with the list it is given, null included.
    @JsonProperty("facility_data")
    private ArrayList<Facility> facilityMappingArrayList = new ArrayList<>();

    /**
     * No args constructor for use in serialization
     */
    public Communicator() {
    }

    public long getAccountId() {
        return accountId;
    }

    // Returns the map held in the field, so entries a caller adds through it are part of later
    // serialisation.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public String getAssignLocation() {
        return assignLocation;
    }

    public String getCommunicatorName() {
        return communicatorName;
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

    // Uses the id as the BaseDocument key, so the key carries the value that setId stored after
    // its decrypt step; JsonIgnore keeps the key out of the JSON.
    @Override
    @JsonIgnore
    public String getKey() {
        return getId();
    }

    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    // Adds no per-record suffix, so it always equals getDocumentType.
    @Override
    public String getDocumentTypeId() {
        return Communicator.DOCUMENT_TYPE;
    }

    public String getDescription() {
        return description;
    }

    public int getDeviceType() {
        return deviceType;
    }

    @JsonIgnore
    public ArrayList<Facility> getFacilityMappingArrayList() {
        return facilityMappingArrayList;
    }

    public int getGrabAndGo() {
        return grabAndGo;
    }

    public String getId() {
        return id;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public int getStatus() {
        return status;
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

    // Uses the communicator name as the document's display value; JsonIgnore keeps it out of the
    // JSON.
    @Override
    @JsonIgnore
    public String getValue() {
        return communicatorName;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    // Jackson calls this for every incoming property that has no matching field or setter. Because
    // the store is a HashMap, a repeated name replaces the earlier value.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public void setAssignLocation(String assignLocation) {
        this.assignLocation = assignLocation;
    }

    public void setCommunicatorName(String communicatorName) {
        this.communicatorName = communicatorName;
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

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    @JsonIgnore
    public void setFacilityMappingArrayList(ArrayList<Facility> facilityMappingArrayList) {
        this.facilityMappingArrayList = facilityMappingArrayList;
    }

    public void setGrabAndGo(int grabAndGo) {
        this.grabAndGo = grabAndGo;
    }

    // Stores the result of StringSanitizer.decrypt, not the argument. Jackson deserialises the id
    // property through this setter, so ids read from JSON take the same step.
    public void setId(String id) {
        this.id = StringSanitizer.decrypt(id);
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public void setStatus(int status) {
        this.status = status;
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

    // Prints every scalar mapped field. Permissions, facility data, assignLocation and additional
    // properties are left out, and null fields print as the text null.
    @Override
    public String toString() {
        return "Communicator{" +
                "id=" + id +
                ", accountId=" + accountId +
                ", communicator='" + communicatorName + '\'' +
                ", description=" + description +
                ", deviceType=" + deviceType +
                ", grabAndGo=" + grabAndGo +
                ", status=" + status +
                ", isDeleted=" + isDeleted +
                ", createdById=" + createdById +
                ", createdByName='" + createdByName + '\'' +
                ", createdOn='" + createdOn + '\'' +
                ", updatedById=" + updatedById +
                ", updatedByName='" + updatedByName + '\'' +
                ", updatedOn='" + updatedOn + '\'' +
                '}';
    }
}
