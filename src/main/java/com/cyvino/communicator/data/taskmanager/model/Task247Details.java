/*
 * Holds one 247 task as a document that Jackson reads from and writes to JSON, with each field
 * mapped to its snake_case key. The _id value is converted by TaskIdConvertor, so it may arrive as
 * a plain string or as an object with a $oid key. Keys with no matching field are collected into
 * the other map by setOther and written back out by getOther. BaseDocument is served through
 * getKey, getValue and the two document type methods, and getKey and getValue are kept out of the
 * JSON.
 */
package com.cyvino.communicator.data.taskmanager.model;

import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.base.BaseDocument;
import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Task247Details extends BaseDocument implements Serializable {
    /**
     * Returned by both getDocumentType and getDocumentTypeId, so an instance of this class reports
     * one type for both.
     */
    public static final String DOCUMENT_TYPE = "task247Details";
    public static final String REPEAT_TASK_DOCUMENT_TYPE = "repeatTaskDetails";

    /**
     * Filled by setOther with every key that has no matching field; getOther hands out this same
     * map, so changes made through it change this object.
     */
    @JsonProperty("other")
    private Map<String, Object> other = new HashMap<>();
    @JsonProperty("facility")
    private String facilityName;
    @JsonProperty("_id")
    @JsonDeserialize(converter = TaskIdConvertor.class)
    private TaskId id;
    @JsonProperty("account_id")
    private String accountId;
    @JsonProperty("created_from")
    private String createdFrom;
    @JsonProperty("created_on")
    private String createdOn;
    /**
     * Each new instance, including one Jackson creates while reading, first gets a fresh value
     * from ActivityUtils.generateUniqueId; a device_unique_id in the JSON or a later
     * setDeviceUniqueId call replaces it.
     */
    @JsonProperty("device_unique_id")
    private String deviceUniqueId = ActivityUtils.generateUniqueId();
    @JsonProperty("facility_id")
    private String facilityId;
    @JsonProperty("module_via")
    private String moduleVia;
    @JsonProperty("order")
    private int order;
    @JsonProperty("status_id")
    private int statusId;
    @JsonProperty("task_name")
    private String taskName;
    @JsonProperty("task_number")
    private String taskNumber;
    @JsonProperty("task_via")
    private String taskVia;
    @JsonProperty("updated_on")
    private String updatedOn;
    @JsonProperty("updated_by_id")
    private String updatedById;
    @JsonProperty("updated_by_name")
    private String updatedByName;
    @JsonProperty("viewed_on")
    private String viewedOn;
    @JsonProperty("created_by_id")
    private String createdById;
    @JsonProperty("created_by_name")
    private String createdByName;
    /**
     * These defaults stay in place when the JSON omits is_deleted, sync_status_date or is_sync.
     */
    @JsonProperty("is_deleted")
    private int isDeleted = 0;
    @JsonProperty("sync_status_date")
    private String syncStatusDate = "";
    @JsonProperty("is_sync")
    private int isSync = 0;

    public String getAccountId() {
        return accountId;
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

    public String getCreatedOn() {
        return createdOn;
    }

    public String getDeviceUniqueId() {
        return deviceUniqueId;
    }

    public String getFacilityId() {
        return facilityId;
    }

    public String getFacilityName() {
        return facilityName;
    }

    public TaskId getId() {
        return id;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public int getIsSync() {
        return isSync;
    }

    /**
     * The key is the device unique id, so two objects with the same device_unique_id give the same
     * key; JsonIgnore keeps it out of the serialized JSON.
     */
    @JsonIgnore
    @Override
    public String getKey() {
        return getDeviceUniqueId();
    }

    public String getModuleVia() {
        return moduleVia;
    }

    public int getOrder() {
        return order;
    }

    /**
     * Returns the live map rather than a copy, so entries added through it are also written out as
     * top-level JSON properties.
     */
    @JsonAnyGetter
    public Map<String, Object> getOther() {
        return this.other;
    }

    public int getStatusId() {
        return statusId;
    }

    public String getSyncStatusDate() {
        return syncStatusDate;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getTaskNumber() {
        return taskNumber;
    }

    public String getTaskVia() {
        return taskVia;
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

    /**
     * Uses the task name as the value, so it stays null until task_name is set.
     */
    @JsonIgnore
    @Override
    public String getValue() {
        return getTaskName();
    }

    public String getViewedOn() {
        return viewedOn;
    }

    public void setAccountId(String account_id) {
        this.accountId = account_id;
    }

    public void setCreatedById(String createdBy) {
        this.createdById = createdBy;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    public void setCreatedFrom(String createdFrom) {
        this.createdFrom = createdFrom;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setDeviceUniqueId(String deviceUniqueId) {
        this.deviceUniqueId = deviceUniqueId;
    }

    /**
     * Stores the result of StringSanitizer.decrypt rather than the argument, so getFacilityId
     * returns the processed value, and passing that value back in runs decrypt on it a second
     * time.
     */
    public void setFacilityId(String facilityId) {
        this.facilityId = StringSanitizer.decrypt(facilityId);
    }

    public void setFacilityName(String facility) {
        this.facilityName = facility;
    }

    public void setId(TaskId id) {
        this.id = id;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }

    public void setModuleVia(String moduleVia) {
        this.moduleVia = moduleVia;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Jackson calls this for each unknown key; when a key repeats, only its last value is kept, as
     * with any HashMap put.
     */
    @JsonAnySetter
    public void setOther(String key, Object value) {
        this.other.put(key, value);
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public void setSyncStatusDate(String syncStatusDate) {
        this.syncStatusDate = syncStatusDate;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setTaskNumber(String taskNumber) {
        this.taskNumber = taskNumber;
    }

    public void setTaskVia(String taskVia) {
        this.taskVia = taskVia;
    }

    public void setUpdatedById(String updatedBy) {
        this.updatedById = updatedBy;
    }

    public void setUpdatedByName(String updatedByName) {
        this.updatedByName = updatedByName;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public void setViewedOn(String viewedOn) {
        this.viewedOn = viewedOn;
    }

    /**
     * Reports DOCUMENT_TYPE, not REPEAT_TASK_DOCUMENT_TYPE, for every instance.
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
