/*
 * Holds one reported-via entry as a Jackson-mapped document, with snake_case JSON names bound to
 * camelCase fields. Its identity is the id alone: equals and hashCode compare only id, getKey
 * returns the id and getValue returns the reported-via text. Every id stored through setId first
 * passes through StringSanitizer.decrypt. Because an any-setter is declared, JSON properties with
 * no matching field go into the public other map instead of being dropped.
 */
package com.cyvino.communicator.data.reportedVia.model;

import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.base.BaseDocument;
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
 * The property order fixes the key order on output, and Include.ALWAYS writes null fields as JSON
 * nulls instead of omitting them.
 */
@JsonPropertyOrder({"id", "account_id", "reported_via", "description", "ims", "request_tracker", "activity_log", "cmms",
    "is_deleted", "created_by_id", "created_by_name", "created_on", "updated_by_id", "updated_by_name", "updated_on"})
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReportedVia extends BaseDocument {

  @JsonProperty("id")
  private String id;
  @JsonProperty("account_id")
  private long accountId;
  @JsonProperty("reported_via")
  private String reportedVia;
  @JsonProperty("description")
  private String description;
  @JsonProperty("ims")
  private int ims;
  @JsonProperty("request_tracker")
  private int requestTracker;
  @JsonProperty("activity_log")
  private int activityLog;
  @JsonProperty("cmms")
  private int cmms;
  @JsonProperty("is_deleted")
  private int isDeleted;
  @JsonProperty("created_by_id")
  private long createdById;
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

  // Both getDocumentType and getDocumentTypeId return this same constant, so every reported-via
  // entry shares one type id.
  public static final String DOCUMENT_TYPE = "reportedVia";

  // This map is filled by setOther, and getOther returns the same mutable instance, not a copy.
  public Map<String, Object> other = new HashMap<>();

  // Equality uses only id, and the classes must be exactly the same (a subclass never equals this
  // class). Two instances whose ids are both null compare equal.
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    ReportedVia that = (ReportedVia) o;
    return Objects.equals(id, that.id);
  }

  public long getAccountId() {
    return accountId;
  }

  public int getActivityLog() {
    return activityLog;
  }

  public int getCmms() {
    return cmms;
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

  public String getDescription() {
    return description;
  }

  @Override
  public String getDocumentType() {
    return DOCUMENT_TYPE;
  }

  @Override
  public String getDocumentTypeId() {
    return DOCUMENT_TYPE;
  }

  public String getId() {
    return id;
  }

  public int getIms() {
    return ims;
  }

  public int getIsDeleted() {
    return isDeleted;
  }

  // getKey is marked JsonIgnore so that it is not serialized as an extra "key" property; it
  // returns the id that was already stored by setId.
  @JsonIgnore
  @Override
  public String getKey() {
    return getId();
  }

  public Map<String, Object> getOther() {
    return other;
  }

  public String getReportedVia() {
    return reportedVia;
  }

  public int getRequestTracker() {
    return requestTracker;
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

  // The stored reported-via text serves as the display value. It is marked JsonIgnore so the text
  // is not serialized a second time as "value".
  @JsonIgnore
  @Override
  public String getValue() {
    return getReportedVia();
  }

  // The hash is built from id alone, which keeps it consistent with equals.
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

  public void setCmms(int cmms) {
    this.cmms = cmms;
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

  public void setDescription(String description) {
    this.description = description;
  }

  // Jackson deserializes "id" through this setter, so ids read from JSON are also passed through
  // StringSanitizer.decrypt before they are stored.
  public void setId(String id) {
    this.id = StringSanitizer.decrypt(id);
  }

  public void setIms(int ims) {
    this.ims = ims;
  }

  public void setIsDeleted(int isDeleted) {
    this.isDeleted = isDeleted;
  }

  // Receives every unmatched JSON property. A repeated key overwrites the value stored earlier for
  // that key.
  @JsonAnySetter
  public void setOther(String key, Object value) {
    other.put(key, value);
  }

  public void setReportedVia(String reportedVia) {
    this.reportedVia = reportedVia;
  }

  public void setRequestTracker(int requestTracker) {
    this.requestTracker = requestTracker;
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
}
