/*
 * Maps a section record to and from JSON with Jackson and exposes it through the key, value,
 * nested-id and parent-id accessors of BaseNestedDocument. setId decrypts the id, and the setters
 * for the facility and parent section ids turn encrypted strings into longs, so stored values are
 * already decoded. Identity depends on the id alone. JSON properties with no matching field are
 * collected in the other map and written back out.
 */
package com.cyvino.communicator.data.sections.models;

import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.base.usecase.BaseNestedDocument;
import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * With the any-setter below, unknown properties go into other instead of being dropped; ALWAYS
 * writes null fields too; serialized fields follow the listed order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder(value = {"id", "account_id", "section_name", "description", "facility_id",
        "parent_section_id", "protocol_to_handle", "protocol_to_handle_communicator"
        , "ims", "communicator",
        "cmms", "request_tracker", "checkpoint", "guest_list", "task_manager", "lnf",
        "activity_log", "is_deleted", "created_by_id", "created_by_name", "created_on",
        "updated_by_id", "updated_by_name", "updated_on"
})
public class Section extends BaseNestedDocument {
    // Shared by getDocumentType here and in SectionRemoteDataSource, so both report the same type.
    public static final String DOCUMENT_TYPE = "section";
    // Holds the decrypted form, as set through setId.
    @JsonProperty("id")
    private String id;

    @JsonProperty("account_id")
    private long accountId;
    @JsonProperty("section_name")
    private String sectionName;
    @JsonProperty("description")
    private String description;
    @JsonProperty("facility_id")
    private long facilityId;
    @JsonProperty("parent_section_id")
    private long parentSectionId;
    @JsonProperty("protocol_to_handle")
    private String protocolToHandle;
    @JsonProperty("protocol_to_handle_communicator")
    private String protocolToHandleCommunicator;
    @JsonProperty("ims")
    private int ims;
    @JsonProperty("communicator")
    private int communicator;
    @JsonProperty("cmms")
    private int cmms;
    @JsonProperty("request_tracker")
    private int requestTracker;
    @JsonProperty("task_manager")
    private int tasksManager;
    @JsonProperty("lnf")
    private int lnf;
    @JsonProperty("checkpoint")
    private int checkpoint;
    @JsonProperty("guest_list")
    private int guest_list;
    @JsonProperty("activity_log")
    private int activityLog;
    // isDeleted is stored as an int, not a boolean.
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
    // Public and filled by setOther; getOther returns this same map, so changes through either are
    // visible to both.
    public Map<String, Object> other = new HashMap<>();

    @Override
    @JsonIgnore
    public String getKey() {
        // As an option, a section with id "7" and name "Lobby" gives key "7" and value "Lobby";
        // both are left out of the JSON.
        return getId();
    }

    @Override
    @JsonIgnore
    public String getValue() {
        return sectionName;
    }

    @Override
    public String getOptionName() {
        return getSectionName();
    }

    @Override
    public String getNestedId() {
        // Nested-document id and parent id come from id and parentSectionId.
        return getId();
    }

    @Override
    public long getParentId() {
        // Returns 0 when no parent was set, because the long field defaults to 0.
        return getParentSectionId();
    }

    // Equality depends on id alone, so two copies with different names or flags are equal. A null
    // id equals only another null id.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Section section = (Section) o;
        return Objects.equals(id, section.id);
    }

    @Override
    public int hashCode() {
        // Hashes id alone to match equals, so a HashSet of sections keeps one entry per id.
        return Objects.hash(id);
    }

    @Override
    public String toString() {
        // Numeric ids show in quotes, and checkpoint, guest_list and other are left out of this
        // string.
        return "Section{" +
                "id=" + id +
                ", accountId=" + accountId +
                ", sectionName='" + sectionName + '\'' +
                ", description=" + description +
                ", facilityId='" + facilityId + '\'' +
                ", parentSectionId='" + parentSectionId + '\'' +
                ", protocolToHandle='" + protocolToHandle + '\'' +
                ", protocolToHandleCommunicator='" + protocolToHandleCommunicator + '\'' +
                ", ims=" + ims +
                ", communicator=" + communicator +
                ", cmms=" + cmms +
                ", requestTracker=" + requestTracker +
                ", tasksManager=" + tasksManager +
                ", lnf=" + lnf +
                ", activityLog=" + activityLog +
                ", isDeleted=" + isDeleted +
                ", createdById=" + createdById +
                ", createdByName='" + createdByName + '\'' +
                ", createdOn='" + createdOn + '\'' +
                ", updatedById=" + updatedById +
                ", updatedByName='" + updatedByName + '\'' +
                ", updatedOn='" + updatedOn + '\'' +
                '}';
    }

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getFacilityId() {
        return facilityId;
    }

    // Accepts a String and stores StringSanitizer.decryptToLong of it, while the getter returns long.
    public void setFacilityId(String facilityId) {
        this.facilityId = StringSanitizer.decryptToLong(facilityId);
    }

    public long getParentSectionId() {
        return parentSectionId;
    }

    public void setParentSectionId(String parentSectionId) {
        // Uses the same decryptToLong conversion as setFacilityId.
        this.parentSectionId = StringSanitizer.decryptToLong(parentSectionId);
    }

    public String getProtocolToHandle() {
        return protocolToHandle;
    }

    public void setProtocolToHandle(String protocolToHandle) {
        this.protocolToHandle = protocolToHandle;
    }

    public String getProtocolToHandleCommunicator() {
        return protocolToHandleCommunicator;
    }

    public void setProtocolToHandleCommunicator(String protocolToHandleCommunicator) {
        this.protocolToHandleCommunicator = protocolToHandleCommunicator;
    }

    public int getIms() {
        return ims;
    }

    public void setIms(int ims) {
        this.ims = ims;
    }

    public int getCommunicator() {
        return communicator;
    }

    public void setCommunicator(int communicator) {
        this.communicator = communicator;
    }

    public int getCmms() {
        return cmms;
    }

    public void setCmms(int cmms) {
        this.cmms = cmms;
    }

    public int getRequestTracker() {
        return requestTracker;
    }

    public void setRequestTracker(int requestTracker) {
        this.requestTracker = requestTracker;
    }

    public int getCheckpoint() {
        return checkpoint;
    }

    public void setCheckpoint(int checkpoint) {
        this.checkpoint = checkpoint;
    }

    public int getGuest_list() {
        return guest_list;
    }

    public void setGuest_list(int guest_list) {
        this.guest_list = guest_list;
    }

    public int getTasksManager() {
        return tasksManager;
    }

    public void setTasksManager(int tasksManager) {
        this.tasksManager = tasksManager;
    }

    public int getLnf() {
        return lnf;
    }

    public void setLnf(int lnf) {
        this.lnf = lnf;
    }

    public int getActivityLog() {
        return activityLog;
    }

    public void setActivityLog(int activityLog) {
        this.activityLog = activityLog;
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

    @Override
    public String getProtocolToHandleMessage() {
        // Returns the communicator protocol, not protocolToHandle.
        return getProtocolToHandleCommunicator();
    }

    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    @Override
    public String getDocumentTypeId() {
        // The same text as DOCUMENT_TYPE, with no per-record suffix, unlike SectionParentMapping.
        return "section";
    }

    @Override
    public int getHowMany() {
        // Returns 0 for every section.
        return 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        // Normalized with the same StringSanitizer.decrypt used for the ids returned by
        // getLinkedSectionList, so ids from the two paths compare equal.
        this.id = StringSanitizer.decrypt(id);
    }

    @Override
    @JsonAnyGetter
    public Map<String, Object> getOther() {
        // Returns the live map, not a copy.
        return other;
    }

    @JsonAnySetter
    public void setOther(String name, Object value) {
        // Repeating a name replaces its earlier value.
        this.other.put(name, value);
    }
}
