/*
 * Holds one incident record as read from and written to JSON, with each field bound to a
 * snake_case key through Jackson annotations. JSON keys with no declared field are kept in a side
 * map by the any-setter and written back out as top-level keys by the any-getter, so converting
 * the object to a map keeps them. Every instance starts with a freshly generated device unique id,
 * which getKey exposes and regenerateIncidentDeviceUniqueId replaces. getValue exposes the
 * incident type name, and both document-type methods return the same constant.
 */
package com.cyvino.communicator.data.incidents;

import com.cyvino.communicator.utility.ActivityUtils;

import com.cyvino.communicator.base.BaseDocument;
import com.cyvino.communicator.data.incidentFormBuilder.models.FormInfo;
import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ALWAYS makes Jackson write every property, null ones included, so a map produced by convertValue
 * carries a key for each declared field even when it has no value.
 */
@JsonInclude(JsonInclude.Include.ALWAYS)
public class IncidentDetails extends BaseDocument implements Serializable {

    /**
     * Returned by both getDocumentType and getDocumentTypeId, and passed by the JSON data source
     * as the document type whose unsynced records are replaced on import.
     */
    public static final String DOCUMENT_TYPE = "incidentDetails";

    @JsonProperty("account_id")
    private String accountId;

    @JsonProperty("created_by_id")
    private String createdById;
    /**
     * Defaults to an empty string rather than null, unlike createdFromWeb, so an incident read
     * without this key still serialises "created_from" as "".
     */
    @JsonProperty("created_from")
    private String createdFrom = "";
    @JsonProperty("created_from_web")
    private String createdFromWeb;
    @JsonProperty("created_by_name")
    private String createdByName;
    @JsonProperty("created_on")
    private String createdOn;

    @JsonProperty("department_id")
    private String departmentId;
    @JsonProperty("department_name")
    private String departmentName;
    @JsonProperty("event_id")
    private String eventId;
    @JsonProperty("event_name")
    private String eventName;
    @JsonProperty("event_type_id")
    private String eventTypeId;
    @JsonProperty("event_type_name")
    private String eventTypeName;
    @JsonProperty("facility_id")
    private String facilityId;
    @JsonProperty("facility_name")
    private String facilityName;
    /**
     * A new object counts one form until JSON or setFormCount supplies another value; nothing here
     * keeps it in step with the size of formsMap.
     */
    @JsonProperty("form_count")
    private int formCount = 1;
    /**
     * The Java name id is bound to the "incident_id" key and is separate from
     * incidentDeviceUniqueId, which is what getKey returns.
     */
    @JsonProperty("incident_id")
    private String id;
    @JsonProperty("is_deleted")
    private int isDeleted;
    @JsonProperty("is_internal_api")
    private int isInternalApi;
    @JsonProperty("is_pending")
    private int isPending;
    @JsonProperty("is_starred")
    private int isStarred;
    @JsonProperty("incident_no")
    private String incidentNo;
    @JsonProperty("incident_type_hierarchy")
    private String incidentTypeHierarchy;
    @JsonProperty("incident_type_id")
    private String incidentTypeId;
    @JsonProperty("incident_type_name")
    private String incidentTypeName;
    @JsonProperty("incident_via")
    private String incidentVia = "";
    @JsonProperty("status")
    private int status;
    @JsonProperty("sync_status_date")
    private String syncStatusDate = "";
    @JsonProperty("un_sync_media_list")
    private ArrayList<HashMap<String, Object>> unSyncMediaList = new ArrayList<>();
    /**
     * Generated on every construction, including the instance Jackson builds while reading; an
     * "incident_unique_id" in the JSON then overwrites it through the setter.
     */
    @JsonProperty("incident_unique_id")
    private String incidentDeviceUniqueId = ActivityUtils.generateUniqueId();
    @JsonProperty("updated_on")
    private String updatedOn = "";
    @JsonProperty("updated_from")
    private String updatedFrom;
    @JsonProperty("updated_by_id")
    private String updatedById;
    @JsonProperty("updated_by_name")
    private String updatedByName;
    @JsonProperty("linked_to")
    private ArrayList<HashMap<String, Object>> linkedTo = new ArrayList<>();
    @JsonProperty("is_draft")
    private int isDraft = 0;
    /**
     * Media and sync flags are held as strings, while isDraft, isLocked and the other flags are
     * ints; the import query compares is_sync against the string "0", so the stored type matters
     * for matching.
     */
    @JsonProperty("is_media_sync")
    private String isMediaSync = "0";
    @JsonProperty("is_sync")
    private String isSync = "0";

    @JsonProperty("system_mode")
    private int systemMode = 0;

    /**
     * The LinkedHashMap default keeps forms in the order their keys were added; setFormsMap can
     * swap in any Map, or null.
     */
    @JsonProperty("forms")
    private Map<String, FormInfo> formsMap = new LinkedHashMap<>();


    /****
     * Below properties which are added are used when incident is locked.
     */

    @JsonProperty("is_locked")
    private int isLocked = 0;

    @JsonProperty("locked_time")
    private String lockedTime = "";

    @JsonProperty("locked_by_name")
    private String lockedByName = "";

    /**
     * Hidden from normal field mapping, but filled by setAdditionalProperty for every unmatched
     * JSON key and emitted again by getAdditionalProperties, so unknown keys survive a read and
     * write.
     */
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    public IncidentDetails() {
        super();
    }

    public String getAccountId() {
        return accountId;
    }

    /**
     * Returns the backing map itself, so changes made by a caller show up in the next
     * serialisation.
     */
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public String getCreatedById() {
        return createdById;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public String getCreatedFrom() {
        return createdFrom;
    }

    public String getCreatedFromWeb() {
        return createdFromWeb;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventTypeId() {
        return eventTypeId;
    }

    public String getEventTypeName() {
        return eventTypeName;
    }

    public String getFacilityId() {
        return facilityId;
    }

    public String getFacilityName() {
        return facilityName;
    }

    public int getFormCount() {
        return formCount;
    }

    public Map<String, FormInfo> getFormsMap() {
        return formsMap;
    }

    public String getId() {
        return id;
    }

    public String getIncidentDeviceUniqueId() {
        return incidentDeviceUniqueId;
    }

    public String getIncidentNo() {
        return incidentNo;
    }

    public String getIncidentTypeHierarchy() {
        return incidentTypeHierarchy;
    }

    public String getIncidentTypeId() {
        return incidentTypeId;
    }

    public String getIncidentTypeName() {
        return incidentTypeName;
    }

    public String getIncidentVia() {
        return incidentVia;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public int getIsDraft() {
        return isDraft;
    }

    public int getIsInternalApi() {
        return isInternalApi;
    }

    public int getIsLocked() {
        return isLocked;
    }

    public String getIsMediaSync() {
        return isMediaSync;
    }

    public int getIsPending() {
        return isPending;
    }

    public int getIsStarred() {
        return isStarred;
    }

    public String getIsSync() {
        return isSync;
    }

    /**
     * The record's key is its device unique id, so calling regenerateIncidentDeviceUniqueId
     * changes the key as well.
     */
    @Override
    @JsonIgnore
    public String getKey() {
        return getIncidentDeviceUniqueId();
    }

    public ArrayList<HashMap<String, Object>> getLinkedTo() {
        return linkedTo;
    }

    public String getLockedByName() {
        return lockedByName;
    }

    public String getLockedTime() {
        return lockedTime;
    }

    public int getStatus() {
        return status;
    }

    public String getSyncStatusDate() {
        return syncStatusDate;
    }

    public int getSystemMode() {
        return systemMode;
    }

    public ArrayList<HashMap<String, Object>> getUnSyncMediaList() {
        return unSyncMediaList;
    }

    public String getUpdatedById() {
        return updatedById;
    }

    public String getUpdatedByName() {
        return updatedByName;
    }

    public String getUpdatedFrom() {
        return updatedFrom;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    /**
     * Uses the incident type name as the record's display value; it is null until that name is
     * set.
     */
    @Override
    @JsonIgnore
    public String getValue() {
        return getIncidentTypeName();
    }

    /**
     * Replaces the device unique id with a new generated one; the JSON import calls this after
     * each read, so a saved record never keeps the id that came from the file.
     */
    public void regenerateIncidentDeviceUniqueId() {
        incidentDeviceUniqueId = ActivityUtils.generateUniqueId();
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Called by Jackson for each JSON key not bound to a field; a repeated key overwrites the
     * earlier value.
     */
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public void setCreatedById(String createdById) {
        this.createdById = createdById;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    public void setCreatedFrom(String createdFrom) {
        this.createdFrom = createdFrom;
    }

    public void setCreatedFromWeb(String createdFromWeb) {
        this.createdFromWeb = createdFromWeb;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setEventTypeId(String eventTypeId) {
        this.eventTypeId = eventTypeId;
    }

    public void setEventTypeName(String eventTypeName) {
        this.eventTypeName = eventTypeName;
    }

    public void setFacilityId(String facilityId) {
        this.facilityId = facilityId;
    }

    public void setFacilityName(String facilityName) {
        this.facilityName = facilityName;
    }

    public void setFormCount(int formCount) {
        this.formCount = formCount;
    }

    /**
     * Stores the given reference, not a copy, so later changes to that map affect this record.
     */
    public void setFormsMap(Map<String, FormInfo> formsMap) {
        this.formsMap = formsMap;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIncidentDeviceUniqueId(String incidentDeviceUniqueId) {
        this.incidentDeviceUniqueId = incidentDeviceUniqueId;
    }

    public void setIncidentNo(String incidentNo) {
        this.incidentNo = incidentNo;
    }

    public void setIncidentTypeHierarchy(String incidentTypeHierarchy) {
        this.incidentTypeHierarchy = incidentTypeHierarchy;
    }

    public void setIncidentTypeId(String incidentTypeId) {
        this.incidentTypeId = incidentTypeId;
    }

    public void setIncidentTypeName(String incidentTypeName) {
        this.incidentTypeName = incidentTypeName;
    }

    public void setIncidentVia(String incidentVia) {
        this.incidentVia = incidentVia;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setIsDraft(int isDraft) {
        this.isDraft = isDraft;
    }

    public void setIsInternalApi(int isInternalApi) {
        this.isInternalApi = isInternalApi;
    }

    public void setIsLocked(int isLocked) {
        this.isLocked = isLocked;
    }

    public void setIsMediaSync(String isMediaSync) {
        this.isMediaSync = isMediaSync;
    }

    public void setIsPending(int isPending) {
        this.isPending = isPending;
    }

    public void setIsStarred(int isStarred) {
        this.isStarred = isStarred;
    }

    public void setIsSync(String isSync) {
        this.isSync = isSync;
    }

    public void setLinkedTo(ArrayList<HashMap<String, Object>> linkedTo) {
        this.linkedTo = linkedTo;
    }

    public void setLockedByName(String lockedByName) {
        this.lockedByName = lockedByName;
    }

    public void setLockedTime(String lockedTime) {
        this.lockedTime = lockedTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSyncStatusDate(String syncStatusDate) {
        this.syncStatusDate = syncStatusDate;
    }

    public void setSystemMode(int systemMode) {
        this.systemMode = systemMode;
    }

    public void setUnSyncMediaList(ArrayList<HashMap<String, Object>> unSyncMediaList) {
        this.unSyncMediaList = unSyncMediaList;
    }

    public void setUpdatedById(String updatedById) {
        this.updatedById = updatedById;
    }

    public void setUpdatedByName(String updatedByName) {
        this.updatedByName = updatedByName;
    }

    public void setUpdatedFrom(String updatedFrom) {
        this.updatedFrom = updatedFrom;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    /**
     * Lists only the type name and id plus the document type values, which is enough to tell
     * records apart in logs without dumping form data.
     */
    @Override
    public String toString() {
        return "incidentTypeName : " + incidentTypeName + ", incidentTypeId : " + incidentTypeId + ", DocumentTypeId : " + getDocumentTypeId() + ", DocumentType : " + getDocumentType();
    }

    /**
     * Both this and getDocumentTypeId return the same constant, so the document type and its id
     * cannot differ for this class.
     */
    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    @Override
    public String getDocumentTypeId() {
        return DOCUMENT_TYPE;
    }
}
