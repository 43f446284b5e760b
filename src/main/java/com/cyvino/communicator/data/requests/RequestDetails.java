/*
 * Holds one request as a Jackson-mapped document. Each field is bound to a snake_case JSON key,
 * and null fields are left out when the object is written. Keys with no matching field are kept in
 * a side map and written back as top-level keys, so a read-then-write round trip keeps them. The
 * class also carries local sync bookkeeping (sync flag, sync date, form count, unsynced media
 * list, per-instance unique id), whose defaults are set at construction. Through the BaseDocument
 * overrides it reports the document type "requestDetails", uses the unique id as its key and uses
 * the request type name as its value.
 */
package com.cyvino.communicator.data.requests;

import com.cyvino.communicator.base.BaseDocument;
import com.cyvino.communicator.data.incidentFormBuilder.models.FormInfo;
import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Because of NON_NULL, any field still null at write time is dropped from the output. Fields with
 * non-null defaults (is_locked, is_deleted, forms, sync_status_date, form_count, is_sync,
 * un_sync_media_list, request_unique_id) and the primitive is_internal_api are always written. The
 * order list fixes the key order of the listed properties; unlisted keys such as is_sync or
 * request_unique_id follow after them.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "facility_id",
        "facility_name",
        "request_type_id",
        "request_type_name",
        "request_type_hierarchy",
        "department_id",
        "department_name",
        "department_blink_after",
        "event_id",
        "event_type_id",
        "event_type_name",
        "event_name",
        "system_mode",
        "forms",
        "status",
        "request_via",
        "created_from",
        "is_starred",
        "starred_time",
        "is_locked",
        "account_id",
        "is_deleted",
        "created_by_id",
        "created_by_name",
        "created_by_avatar",
        "created_by_job_title",
        "created_by_email_address",
        "updated_by_id",
        "updated_by_name",
        "created_on",
        "updated_on",
        "request_blink_before",
        "request_no",
        "rt_request_number_id",
        "request_id"
})
public class RequestDetails  extends BaseDocument implements Serializable {
    // Both getDocumentType and getDocumentTypeId return this value. The data sources select stored
    // requests by a documentType equal to this string, and RequestLocalDataSource repeats it as a
    // literal, so the two must stay identical.
    public static final String DOCUMENT_TYPE = "requestDetails";
    @JsonProperty("facility_id")
    private String facilityId;
    @JsonProperty("facility_name")
    private String facilityName;
    @JsonProperty("request_type_id")
    private String requestTypeId;
    @JsonProperty("request_type_name")
    private String requestTypeName;
    @JsonProperty("request_type_hierarchy")
    private String requestTypeHierarchy;
    @JsonProperty("department_id")
    private String departmentId;
    @JsonProperty("department_name")
    private String departmentName;
    @JsonProperty("department_blink_after")
    private String departmentBlinkAfter;
    @JsonProperty("event_id")
    private String eventId;
    @JsonProperty("event_type_id")
    private String eventTypeId;
    @JsonProperty("event_type_name")
    private String eventTypeName;
    @JsonProperty("event_name")
    private String eventName;
    // Boxed Integer fields such as this one, status, is_starred and rt_request_number_id stay null
    // when their key is missing from the input, so they are then omitted on output rather than
    // written as 0.
    @JsonProperty("system_mode")
    private Integer systemMode;
    // LinkedHashMap keeps forms in the order their keys were read or inserted, so they are written
    // back in that order. The annotation on this field alone gives the unannotated getFormsMap and
    // setFormsMap the JSON key forms.
    @JsonProperty("forms")
    private Map<String, FormInfo> formsMap = new LinkedHashMap<>();
    @JsonProperty("status")
    private Integer status;
    @JsonProperty("request_via")
    private String requestVia;
    @JsonProperty("created_from")
    private String createdFrom;
    @JsonProperty("is_starred")
    private Integer isStarred;
    @JsonProperty("starred_time")
    private String starredTime;
    // is_locked and is_deleted start at 0 instead of null, so a newly built request writes both
    // keys even when nothing sets them.
    @JsonProperty("is_locked")
    private Integer isLocked = 0;
    @JsonProperty("account_id")
    private String accountId;
    @JsonProperty("is_deleted")
    private Integer isDeleted = 0;
    @JsonProperty("created_by_id")
    private String createdById;
    @JsonProperty("created_by_name")
    private String createdByName;
    @JsonProperty("created_by_avatar")
    private String createdByAvatar;
    @JsonProperty("created_by_job_title")
    private String createdByJobTitle;
    @JsonProperty("created_by_email_address")
    private String createdByEmailAddress;
    @JsonProperty("updated_by_id")
    private String updatedById;
    @JsonProperty("updated_by_name")
    private String updatedByName;
    @JsonProperty("created_on")
    private String createdOn;
    @JsonProperty("updated_on")
    private String updatedOn;
    // Typed as Object, so whatever JSON shape arrives under request_blink_before (string, number,
    // object or array) is kept in the form Jackson parsed it and written back that way.
    @JsonProperty("request_blink_before")
    private Object requestBlinkBefore;
    @JsonProperty("request_no")
    private String requestNo;
    @JsonProperty("rt_request_number_id")
    private Integer rtRequestNumberId;
    @JsonProperty("request_id")
    private String requestId;
    // Collects every incoming key that has no matching property, through setAdditionalProperty.
    // JsonIgnore keeps the map itself from appearing as a nested key, and getAdditionalProperties
    // writes its entries back as top-level keys.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    // This is a primitive int, so it defaults to 0 and can never be null; it is therefore written
    // on every serialization despite NON_NULL.
    @JsonProperty("is_internal_api")
    private int isInternalApi;

    // Starts as an empty string rather than null, so sync_status_date is always written, with an
    // empty value until a date is set.
    @JsonProperty("sync_status_date")
    private String syncStatusDate = "";

    @JsonProperty("form_count")
    private int formCount = 1; //default for first time

    // Stored as the text "0" or "1", not as a number. RequestJsonDataSource selects documents to
    // delete by comparing is_sync with the string "0", so the value's type matters.
    @JsonProperty("is_sync")
    private String isSync = "0"; // 0 = false (not sync) , 1 = true (sync)

    // Starts empty rather than null, so the key is always written; each entry is a free-form map
    // of media data.
    @JsonProperty("un_sync_media_list")
    private ArrayList<HashMap<String, Object>> unSyncMediaList = new ArrayList<>();

    // Set at construction to the current epoch time in milliseconds as text; for example, a build
    // at millisecond 1234 gives "1234". Jackson runs the constructor before binding, so a parsed
    // request keeps this fresh value only when request_unique_id is absent from the input. Two
    // instances built in the same millisecond get equal values.
    @JsonProperty("request_unique_id")
    private String requestDeviceUniqueId = String.valueOf(System.currentTimeMillis());

    // Each property from here has an accessor pair carrying the same JSON name as its field, so
    // Jackson reads and writes the key through these methods. When renaming a key, keep the field,
    // getter and setter annotations equal.
    @JsonProperty("facility_id")
    public String getFacilityId() {
        return facilityId;
    }

    @JsonProperty("facility_id")
    public void setFacilityId(String facilityId) {
        this.facilityId = facilityId;
    }

    @JsonProperty("facility_name")
    public String getFacilityName() {
        return facilityName;
    }

    @JsonProperty("facility_name")
    public void setFacilityName(String facilityName) {
        this.facilityName = facilityName;
    }

    @JsonProperty("request_type_id")
    public String getRequestTypeId() {
        return requestTypeId;
    }

    @JsonProperty("request_type_id")
    public void setRequestTypeId(String requestTypeId) {
        this.requestTypeId = requestTypeId;
    }

    @JsonProperty("request_type_name")
    public String getRequestTypeName() {
        return requestTypeName;
    }

    @JsonProperty("request_type_name")
    public void setRequestTypeName(String requestTypeName) {
        this.requestTypeName = requestTypeName;
    }

    @JsonProperty("request_type_hierarchy")
    public String getRequestTypeHierarchy() {
        return requestTypeHierarchy;
    }

    @JsonProperty("request_type_hierarchy")
    public void setRequestTypeHierarchy(String requestTypeHierarchy) {
        this.requestTypeHierarchy = requestTypeHierarchy;
    }

    @JsonProperty("department_id")
    public String getDepartmentId() {
        return departmentId;
    }

    @JsonProperty("department_id")
    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    @JsonProperty("department_name")
    public String getDepartmentName() {
        return departmentName;
    }

    @JsonProperty("department_name")
    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    @JsonProperty("department_blink_after")
    public String getDepartmentBlinkAfter() {
        return departmentBlinkAfter;
    }

    @JsonProperty("department_blink_after")
    public void setDepartmentBlinkAfter(String departmentBlinkAfter) {
        this.departmentBlinkAfter = departmentBlinkAfter;
    }

    @JsonProperty("event_id")
    public String getEventId() {
        return eventId;
    }

    @JsonProperty("event_id")
    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    @JsonProperty("event_type_id")
    public String getEventTypeId() {
        return eventTypeId;
    }

    @JsonProperty("event_type_id")
    public void setEventTypeId(String eventTypeId) {
        this.eventTypeId = eventTypeId;
    }

    @JsonProperty("event_type_name")
    public String getEventTypeName() {
        return eventTypeName;
    }

    @JsonProperty("event_type_name")
    public void setEventTypeName(String eventTypeName) {
        this.eventTypeName = eventTypeName;
    }

    @JsonProperty("event_name")
    public String getEventName() {
        return eventName;
    }

    @JsonProperty("event_name")
    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    @JsonProperty("system_mode")
    public Integer getSystemMode() {
        return systemMode;
    }

    @JsonProperty("system_mode")
    public void setSystemMode(Integer systemMode) {
        this.systemMode = systemMode;
    }

    // Returns the live map, so changes a caller makes to it alter what this document writes under
    // forms.
    public Map<String, FormInfo> getFormsMap() {
        return formsMap;
    }

    // Replaces the map reference outright. Passing null drops the forms key from output because of
    // NON_NULL, and a map type without insertion order may change the written order of forms.
    public void setFormsMap(Map<String, FormInfo> formsMap) {
        this.formsMap = formsMap;
    }

    @JsonProperty("status")
    public Integer getStatus() {
        return status;
    }

    @JsonProperty("status")
    public void setStatus(Integer status) {
        this.status = status;
    }

    @JsonProperty("request_via")
    public String getRequestVia() {
        return requestVia;
    }

    @JsonProperty("request_via")
    public void setRequestVia(String requestVia) {
        this.requestVia = requestVia;
    }

    @JsonProperty("created_from")
    public String getCreatedFrom() {
        return createdFrom;
    }

    @JsonProperty("created_from")
    public void setCreatedFrom(String createdFrom) {
        this.createdFrom = createdFrom;
    }

    @JsonProperty("is_starred")
    public Integer getIsStarred() {
        return isStarred;
    }

    @JsonProperty("is_starred")
    public void setIsStarred(Integer isStarred) {
        this.isStarred = isStarred;
    }

    @JsonProperty("starred_time")
    public String getStarredTime() {
        return starredTime;
    }

    @JsonProperty("starred_time")
    public void setStarredTime(String starredTime) {
        this.starredTime = starredTime;
    }

    @JsonProperty("is_locked")
    public Integer getIsLocked() {
        return isLocked;
    }

    // Accepts null, which removes is_locked from the output in place of its default 0;
    // setIsDeleted below behaves the same way for is_deleted.
    @JsonProperty("is_locked")
    public void setIsLocked(Integer isLocked) {
        this.isLocked = isLocked;
    }

    @JsonProperty("account_id")
    public String getAccountId() {
        return accountId;
    }

    @JsonProperty("account_id")
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    @JsonProperty("is_deleted")
    public Integer getIsDeleted() {
        return isDeleted;
    }

    @JsonProperty("is_deleted")
    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }

    @JsonProperty("created_by_id")
    public String getCreatedById() {
        return createdById;
    }

    @JsonProperty("created_by_id")
    public void setCreatedById(String createdById) {
        this.createdById = createdById;
    }

    @JsonProperty("created_by_name")
    public String getCreatedByName() {
        return createdByName;
    }

    @JsonProperty("created_by_name")
    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    @JsonProperty("created_by_avatar")
    public String getCreatedByAvatar() {
        return createdByAvatar;
    }

    @JsonProperty("created_by_avatar")
    public void setCreatedByAvatar(String createdByAvatar) {
        this.createdByAvatar = createdByAvatar;
    }

    @JsonProperty("created_by_job_title")
    public String getCreatedByJobTitle() {
        return createdByJobTitle;
    }

    @JsonProperty("created_by_job_title")
    public void setCreatedByJobTitle(String createdByJobTitle) {
        this.createdByJobTitle = createdByJobTitle;
    }

    @JsonProperty("created_by_email_address")
    public String getCreatedByEmailAddress() {
        return createdByEmailAddress;
    }

    @JsonProperty("created_by_email_address")
    public void setCreatedByEmailAddress(String createdByEmailAddress) {
        this.createdByEmailAddress = createdByEmailAddress;
    }

    @JsonProperty("updated_by_id")
    public String getUpdatedById() {
        return updatedById;
    }

    @JsonProperty("updated_by_id")
    public void setUpdatedById(String updatedById) {
        this.updatedById = updatedById;
    }

    @JsonProperty("updated_by_name")
    public String getUpdatedByName() {
        return updatedByName;
    }

    @JsonProperty("updated_by_name")
    public void setUpdatedByName(String updatedByName) {
        this.updatedByName = updatedByName;
    }

    @JsonProperty("created_on")
    public String getCreatedOn() {
        return createdOn;
    }

    @JsonProperty("created_on")
    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    @JsonProperty("updated_on")
    public String getUpdatedOn() {
        return updatedOn;
    }

    @JsonProperty("updated_on")
    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    @JsonProperty("request_blink_before")
    public Object getRequestBlinkBefore() {
        return requestBlinkBefore;
    }

    @JsonProperty("request_blink_before")
    public void setRequestBlinkBefore(Object requestBlinkBefore) {
        this.requestBlinkBefore = requestBlinkBefore;
    }

    @JsonProperty("request_no")
    public String getRequestNo() {
        return requestNo;
    }

    @JsonProperty("request_no")
    public void setRequestNo(String requestNo) {
        this.requestNo = requestNo;
    }

    @JsonProperty("rt_request_number_id")
    public Integer getRtRequestNumberId() {
        return rtRequestNumberId;
    }

    @JsonProperty("rt_request_number_id")
    public void setRtRequestNumberId(Integer rtRequestNumberId) {
        this.rtRequestNumberId = rtRequestNumberId;
    }

    @JsonProperty("request_id")
    public String getRequestId() {
        return requestId;
    }

    @JsonProperty("request_id")
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    // Returns the live map. Jackson writes each entry as a top-level key beside the declared
    // properties, which is also how these extras reach the map built by convertValue in
    // RequestJsonDataSource.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Jackson calls this once per unrecognised key while reading. A repeated key overwrites the
    // earlier value, and a key matching a declared property never reaches here.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    // The accessors from here on have no JsonProperty of their own; the annotations on their
    // fields give them their JSON names, such as is_internal_api.
    public int getIsInternalApi() {
        return isInternalApi;
    }

    public void setIsInternalApi(int isInternalApi) {
        this.isInternalApi = isInternalApi;
    }

    public String getSyncStatusDate() {
        return syncStatusDate;
    }

    public void setSyncStatusDate(String syncStatusDate) {
        this.syncStatusDate = syncStatusDate;
    }

    public int getFormCount() {
        return formCount;
    }

    public void setFormCount(int formCount) {
        this.formCount = formCount;
    }

    public String getIsSync() {
        return isSync;
    }

    public void setIsSync(String isSync) {
        this.isSync = isSync;
    }

    public ArrayList<HashMap<String, Object>> getUnSyncMediaList() {
        return unSyncMediaList;
    }

    public void setUnSyncMediaList(ArrayList<HashMap<String, Object>> unSyncMediaList) {
        this.unSyncMediaList = unSyncMediaList;
    }

    public String getRequestDeviceUniqueId() {
        return requestDeviceUniqueId;
    }

    // Changing this id also changes what getKey returns.
    public void setRequestDeviceUniqueId(String requestDeviceUniqueId) {
        this.requestDeviceUniqueId = requestDeviceUniqueId;
    }

    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    @Override
    public String getDocumentTypeId() {
        return DOCUMENT_TYPE;
    }

    // JsonIgnore keeps key and value out of the serialized map. The key is the per-instance unique
    // id, not request_id.
    @Override
    @JsonIgnore
    public String getKey() {
        return getRequestDeviceUniqueId();
    }

    // Null until a request type name is set.
    @Override
    @JsonIgnore
    public String getValue() {
        return getRequestTypeName();
    }
}
