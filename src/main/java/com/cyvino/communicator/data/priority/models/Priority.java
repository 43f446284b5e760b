/*
 * Holds one priority record as a Jackson-mapped document: snake_case JSON keys bind to the private
 * fields through the matching getters and setters, and the listed property order is used when
 * writing. Properties the class does not declare are kept in mOther on read and written back out
 * flat on write, so unknown fields survive a round trip. The incoming id passes through
 * StringSanitizer.decrypt when set, and that stored result is what getKey, equals and hashCode all
 * use. As a BaseDocument it reports the fixed type "priority" and exposes the priority name as its
 * value.
 */
package com.cyvino.communicator.data.priority.models;

import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.base.BaseDocument;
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
 * Because setOther is the any-setter, undeclared properties are stored in mOther rather than
 * discarded. ALWAYS writes null fields as explicit JSON nulls instead of leaving them out.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({"id", "account_id", "priority_name", "description", "priority_order", "icon", "icon_display_name", "is_font_awesome_icon",
        "icon_color", "ims", "cmms", "checkpoint", "activity_log", "request_tracker", "task_manager", "required_by_date",
        "is_deleted", "created_by_id", "created_by_name", "created_on", "updated_by_id", "updated_by_name", "updated_on"})
public class Priority extends BaseDocument {

    // Both getDocumentType and getDocumentTypeId return this value, so every priority shares one
    // type id and only getKey tells instances apart.
    public static final String DOCUMENT_TYPE = "priority";
    @JsonProperty("id")
    private String id;
    @JsonProperty("account_id")
    private long accountId;
    @JsonProperty("priority_name")
    private String priorityName;
    @JsonProperty("description")
    private String description;
    @JsonProperty("priority_order")
    private int priorityOrder;
    @JsonProperty("icon")
    private String icon;
    @JsonProperty("icon_display_name")
    private String iconDisplayName;
    // This flag and the ones below are ints rather than booleans, so JSON carries numbers and any
    // int value is accepted.
    @JsonProperty("is_font_awesome_icon")
    private int isFontAwesomeIcon;
    @JsonProperty("icon_color")
    private String iconColor;
    @JsonProperty("ims")
    private int ims;
    @JsonProperty("cmms")
    private int cmms;
    @JsonProperty("checkpoint")
    private int checkpoint;
    @JsonProperty("activity_log")
    private int activityLog;
    @JsonProperty("request_tracker")
    private int requestTracker;
    // The JSON key task_manager maps to a field and accessors spelled tasksManager. A rename on
    // either side must keep this annotation in step.
    @JsonProperty("task_manager")
    private int tasksManager;
    @JsonProperty("required_by_date")
    private int requiredByDate;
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
    // Catch-all for undeclared JSON properties: setOther fills it and getOther emits it. It is
    // public and mutable, so entries callers add here are serialized too.
    public Map<String, Object> mOther = new HashMap<>();

    // Equality rests on id alone, and either id may be null. Two priorities with the
    // same id compare equal even if every other field differs.
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // Priority, even with the same id.
        if (obj == null || getClass() != obj.getClass()) return false;
        Priority priority = (Priority) obj;
        return Objects.equals(id, priority.id);
    }

    public long getAccountId() {
        return this.accountId;
    }

    public int getActivityLog() {
        return this.activityLog;
    }

    public int getCheckpoint() {
        return this.checkpoint;
    }

    public int getCmms() {
        return this.cmms;
    }

    public String getCreatedById() {
        return this.createdById;
    }

    public String getCreatedByName() {
        return this.createdByName;
    }

    public String getCreatedOn() {
        return this.createdOn;
    }

    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    @Override
    public String getDocumentTypeId() {
        return DOCUMENT_TYPE;
    }

    public String getDescription() {
        return this.description;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getIconColor() {
        return this.iconColor;
    }

    public String getIconDisplayName() {
        return this.iconDisplayName;
    }

    public String getId() {
        return this.id;
    }

    public int getIms() {
        return this.ims;
    }

    public int getIsDeleted() {
        return this.isDeleted;
    }

    public int getIsFontAwesomeIcon() {
        return this.isFontAwesomeIcon;
    }


    // Returns the stored id, which is the output of decrypt rather than the raw input. @JsonIgnore
    // keeps it out of the JSON so it does not duplicate the id property.
    @Override
    @JsonIgnore
    public String getKey() {
        return getId();
    }

    // Writes each mOther entry as a top-level property beside the declared ones, not nested under
    // a key.
    @JsonAnyGetter
    public Map<String, Object> getOther() {
        return mOther;
    }

    public String getPriorityName() {
        return this.priorityName;
    }

    public int getPriorityOrder() {
        return this.priorityOrder;
    }

    public int getRequestTracker() {
        return this.requestTracker;
    }

    public int getRequiredByDate() {
        return this.requiredByDate;
    }

    public int getTasksManager() {
        return this.tasksManager;
    }

    public String getUpdatedById() {
        return this.updatedById;
    }

    public String getUpdatedByName() {
        return this.updatedByName;
    }

    public String getUpdatedOn() {
        return this.updatedOn;
    }

    // Reports the priority name as the document value, which is null when no name was set. Like
    // getKey, it is excluded from the JSON.
    @Override
    @JsonIgnore
    public String getValue() {
        return priorityName;
    }

    // Hashes only id to stay consistent with equals. A null id hashes to 31, because Objects.hash
    // wraps it in a one-element array.
    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setActivityLog(int activityLog) {
        this.activityLog = activityLog;
    }

    public void setCheckpoint(int checkpoint) {
        this.checkpoint = checkpoint;
    }

    public void setCmms(int cmms) {
        this.cmms = cmms;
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

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    public void setIconDisplayName(String iconDisplayName) {
        this.iconDisplayName = iconDisplayName;
    }

    // Every call passes the argument through StringSanitizer.decrypt, including Jackson's call on
    // read. So setId(getId()) feeds the already-stored result back in rather than restoring it
    // unchanged.
    public void setId(String id) {
        this.id = StringSanitizer.decrypt(id);
    }

    public void setIms(int ims) {
        this.ims = ims;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setIsFontAwesomeIcon(int isFontAwesomeIcon) {
        this.isFontAwesomeIcon = isFontAwesomeIcon;
    }


    // Jackson calls this for each property that has no declared field. A repeated name replaces
    // the earlier value, since this is a plain map put.
    @JsonAnySetter
    public void setOther(String name, Object value) {
        mOther.put(name, value);
    }


    public void setPriorityName(String priorityName) {
        this.priorityName = priorityName;
    }

    public void setPriorityOrder(int priorityOrder) {
        this.priorityOrder = priorityOrder;
    }

    public void setRequestTracker(int requestTracker) {
        this.requestTracker = requestTracker;
    }

    public void setRequiredByDate(int requiredByDate) {
        this.requiredByDate = requiredByDate;
    }

    public void setTasksManager(int tasksManager) {
        this.tasksManager = tasksManager;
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

    // Lists every declared field but not mOther, so extra JSON properties never show up in this
    // string.
    @Override
    public String toString() {
        return "Priority{" +
                "id=" + id +
                ", accountId=" + accountId +
                ", priorityName='" + priorityName + '\'' +
                ", description=" + description +
                ", priorityOrder='" + priorityOrder + '\'' +
                ", icon='" + icon + '\'' +
                ", iconDisplayName='" + iconDisplayName + '\'' +
                ", isFontAwesomeIcon='" + isFontAwesomeIcon + '\'' +
                ", iconColor='" + iconColor + '\'' +
                ", ims=" + ims +
                ", cmms=" + cmms +
                ", checkpoint=" + checkpoint +
                ", activityLog=" + activityLog +
                ", requestTracker=" + requestTracker +
                ", tasksManager=" + tasksManager +
                ", requiredByDate=" + requiredByDate +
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
