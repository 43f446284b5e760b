/*
 * Models one department document for Jackson, with DOCUMENT_TYPE "department" as both its type and
 * its type id. Known JSON keys bind to the annotated fields. Any other key goes into the public
 * map other through the any-setter and is written back at top level through the any-getter, so
 * unknown data survives a read followed by a write. The id and parent id pass through
 * StringSanitizer in their setters. The grid-item overrides derive key, value, image and icon type
 * from id, name and icon, and equality and hashing use id and department name together.
 */
package com.cyvino.communicator.data.department.models;

import android.text.TextUtils;
import android.util.Patterns;

import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.base.usecase.BaseNestedDocument;
import com.cyvino.communicator.uicomponents.adapters.AdapterGridItem;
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
 * Because an any-setter exists, unknown properties go to setOther instead of being dropped.
 * Include.ALWAYS writes null fields as explicit nulls. The listed order fixes where known keys
 * appear on output, and the entries of other follow them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({"id", "account_id", "department_name", "description", "parent_department_id", "icon",
      "icon_display_name", "is_font_awesome_icon", "icon_color", "map_color", "file_path", "conversations", "ims",
      "communicator", "cmms", "request_tracker", "checkpoint", "guest_list", "task_manager", "lnf", "activity_log",
      "blink_after", "is_deleted", "created_by_id", "created_by_name", "created_on", "updated_by_id",
      "updated_by_name", "updated_on"})

public class Department extends BaseNestedDocument implements AdapterGridItem.GridItemDetails {

   // Used by getDocumentType and getDocumentTypeId here, and by DepartmentRemoteDataSource, whose
   // endpoint becomes "/department".
   public static final String DOCUMENT_TYPE = "department";
   // account_id, file_path and is_font_awesome_icon are in the exclude list of
   // DepartmentRemoteDataSource.getFieldsParameters, so that method leaves them out of the field
   // list it builds.
   @JsonProperty("account_id")
   private long account_id;
   @JsonProperty("parent_department_id")
   private long parent_department_id;
   @JsonProperty("map_color")
   private String mapColor;
   @JsonProperty("icon_display_name")
   private String iconDisplayName;
   // isFontAwesomeIcon() does not return this stored flag; that method recomputes the value from
   // icon each time.
   @JsonProperty("is_font_awesome_icon")
   private int isFontAwesomeIcon;
   @JsonProperty("icon_color")
   private String iconColor;
   @JsonProperty("file_path")
   private String filePath;
   @JsonProperty("department_name")
   private String departmentName;
   @JsonProperty("icon")
   private String icon;
   // Together with departmentName, this field decides equals and hashCode.
   @JsonProperty("id")
   private String id;

   @JsonProperty("description")
   private String description;
   @JsonProperty("conversations")
   private int conversations;
   @JsonProperty("ims")
   private int ims;
   @JsonProperty("communicator")
   private int communicator;
   @JsonProperty("cmms")
   private int cmms;
   @JsonProperty("request_tracker")
   private int requestTracker;
   @JsonProperty("checkpoint")
   private int checkpoint;
   @JsonProperty("guest_list")
   private int guestList;
   @JsonProperty("task_manager")
   private int taskManager;
   @JsonProperty("lnf")
   private int lnf;
   @JsonProperty("activity_log")
   private int activityLog;
   @JsonProperty("blink_after")
   private int blinkAfter = 0;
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


   // The map is public and mutable, so any holder of a Department can change it directly. setOther
   // fills it during parsing, getOther returns this same map, and getCustomIcon reads the
   // custom_icon_physical_file_name key from it.
   public Map<java.lang.String, Object> other = new HashMap<java.lang.String, Object>();

   // Jackson needs this no-argument constructor to create an instance before it applies
   // properties.
   public Department() {
   }

   public long getAccount_id() {
      return account_id;
   }

   public void setAccount_id(long account_id) {
      this.account_id = account_id;
   }

   public String getDescription() {
      return description;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   // Returns 0 when no parent id was set, since the field is a primitive long.
   public long getParent_department_id() {
      return parent_department_id;
   }

   // The setter takes a String while the field is a long. The value is produced by
   // StringSanitizer.decryptToLong.
   public void setParent_department_id(String parent_department_id) {
      this.parent_department_id = StringSanitizer.decryptToLong(parent_department_id);
   }

   public String getIcon() {
      return icon;
   }

   public void setIcon(String icon) {
      this.icon = icon;
   }

   public String getDepartmentName() {
      return departmentName;
   }

   public void setDepartmentName(String departmentName) {
      this.departmentName = departmentName;
   }

   public String getIconDisplayName() {
      return iconDisplayName;
   }

   public void setIconDisplayName(String iconDisplayName) {
      this.iconDisplayName = iconDisplayName;
   }

   public int getIsFontAwesomeIcon() {
      return isFontAwesomeIcon;
   }

   public void setIsFontAwesomeIcon(final int isFontAwesomeIcon) {
      this.isFontAwesomeIcon = isFontAwesomeIcon;
   }

   @Override
   public String getIconColor() {
      return iconColor;
   }

   public void setIconColor(String iconColor) {
      this.iconColor = iconColor;
   }

   public String getMapColor() {
      return mapColor;
   }

   public void setMapColor(String mapColor) {
      this.mapColor = mapColor;
   }

   public String getFilePath() {
      return filePath;
   }

   public void setFilePath(String filePath) {
      this.filePath = filePath;
   }

   public int getConversations() {
      return conversations;
   }

   public void setConversations(int conversations) {
      this.conversations = conversations;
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

   public void setRequestTracker(final int requestTracker) {
      this.requestTracker = requestTracker;
   }

   public int getCheckpoint() {
      return checkpoint;
   }

   public void setCheckpoint(int checkpoint) {
      this.checkpoint = checkpoint;
   }

   public int getGuestList() {
      return guestList;
   }

   public void setGuestList(int guestList) {
      this.guestList = guestList;
   }

   public int getTaskManager() {
      return taskManager;
   }

   public void setTaskManager(final int taskManager) {
      this.taskManager = taskManager;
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

   public void setActivityLog(final int activityLog) {
      this.activityLog = activityLog;
   }

   public int getBlinkAfter() {
      return blinkAfter;
   }

   public void setBlinkAfter(int blinkAfter) {
      this.blinkAfter = blinkAfter;
   }

   public int getIsDeleted() {
      return isDeleted;
   }

   // Both type methods return the same constant, so a department's type and type id cannot differ.
   @Override
   public String getDocumentTypeId() {
      return DOCUMENT_TYPE;
   }

   @Override
   public String getDocumentType() {
      return DOCUMENT_TYPE;
   }

   public void setIsDeleted(int deleted) {
      isDeleted = deleted;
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

   // @JsonAnyGetter writes each entry as a top-level JSON key. The live map is returned, so
   // changes made by callers show up in later output.
   @Override
   @JsonAnyGetter
   public java.util.Map<java.lang.String, Object> getOther() {
      return this.other;
   }

   @JsonAnySetter
   public void setOther(java.lang.String name, Object value) {
      this.other.put(name, value);
   }

   @Override
   public int getHowMany() {
      return 0;
   }

   @Override
   public String getProtocolToHandleMessage() {
      return null;
   }

   public String getId() {
      return id;
   }

   // Returns 0 when icon is null or empty (TextUtils.isEmpty covers both) or when Patterns.WEB_URL
   // matches the whole string, and 1 otherwise. The isFontAwesomeIcon field plays no part. Because
   // matches() needs the full string to be a URL, a URL with extra text around it yields 1.
   @Override public int isFontAwesomeIcon() {
      return TextUtils.isEmpty(getIcon()) || Patterns.WEB_URL.matcher(getIcon()).matches() ? 0 : 1;
   }

   // String.valueOf receives an Object here, so a missing key gives the string "null" rather than
   // a null reference. A stored value of any type is converted with its toString.
   @Override public String getCustomIcon() {
      return String.valueOf(this.getOther().get("custom_icon_physical_file_name"));
   }

   // The image is the raw icon string, the same one that isFontAwesomeIcon() classifies.
   @Override public String getImage() {
      return getIcon();
   }

   // Lists the declared fields only; the entries of other are not included.
   @Override public String toString() {
      return "Department{" +
            "id=" + id +
            ", account_id=" + account_id +
            ", description='" + description + '\'' +
            ", parent_department_id=" + parent_department_id +
            ", icon='" + icon + '\'' +
            ", departmentName='" + departmentName + '\'' +
            ", iconDisplayName='" + iconDisplayName + '\'' +
            ", isFontAwesomeIcon='" + isFontAwesomeIcon + '\'' +
            ", iconColor='" + iconColor + '\'' +
            ", mapColor='" + mapColor + '\'' +
            ", filePath='" + filePath + '\'' +
            ", conversations=" + conversations +
            ", ims=" + ims +
            ", communicator=" + communicator +
            ", cmms=" + cmms +
            ", requestTracker=" + requestTracker +
            ", checkpoint=" + checkpoint +
            ", guestList=" + guestList +
            ", taskManager=" + taskManager +
            ", lnf=" + lnf +
            ", activityLog=" + activityLog +
            ", blinkAfter=" + blinkAfter +
            ", isDeleted=" + isDeleted +
            ", createdById=" + createdById +
            ", createdByName='" + createdByName + '\'' +
            ", createdOn='" + createdOn + '\'' +
            ", updatedById=" + updatedById +
            ", updatedByName='" + updatedByName + '\'' +
            ", updatedOn='" + updatedOn + '\'' +
            '}';
   }

   // Nested id, key, option name and value all come from id and departmentName, so changing either
   // of those fields changes all four results.
   @Override public String getNestedId() {
      return getId();
   }

   @Override public String getOptionName() {
      return getDepartmentName();
   }

   // @JsonIgnore keeps these derived values from being written out as extra value and key
   // properties.
   @JsonIgnore @Override public String getValue() {
      return getDepartmentName();
   }

   @JsonIgnore @Override public String getKey() {
      return getId();
   }

   // Exposes the parent id as a long, which is 0 when none was set.
   @Override public long getParentId() {
      return getParent_department_id();
   }

   // Only id and departmentName are compared. Because the check uses getClass() rather than
   // instanceof, this method returns false for any subclass instance. For example, two objects
   // with id "7" and name "Sales" are equal even when their icons differ, but the same id with the
   // name "Sales " is not.
   @Override public boolean equals(final Object o) {
      if (this == o) {
         return true;
      }
      if (o == null || getClass() != o.getClass()) {
         return false;
      }
      final Department that = (Department) o;
      return Objects.equals(id, that.id) &&
            Objects.equals(departmentName, that.departmentName);
   }

   // Hashes the same two fields that equals compares, so equal objects get equal hashes. An object
   // whose id or name changes after it is added to a HashSet stays filed under its old hash.
   @Override public int hashCode() {
      return Objects.hash(id, departmentName);
   }

   // Jackson pairs this setter with the annotated id field and prefers the setter when reading
   // JSON, so ids parsed from a document also take this path. The same holds for
   // setParent_department_id.
   public void setId(String id) {
      // Ids pass through StringSanitizer.decrypt before they are stored.
      this.id = StringSanitizer.decrypt(id);
   }

}
