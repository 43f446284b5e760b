/*
 * Holds one event category record that Jackson reads from and writes to JSON, and adapts it to the
 * BaseNestedDocument contract. Each nested-document accessor comes from a stored field: the key
 * and nested id come from id, the option name and value from categoryName, and the parent id from
 * parentEventCategoryId. Two setters pass their input through StringSanitizer before storing it,
 * so the getters return the converted value rather than the raw text. JSON properties that match
 * no declared field are collected into the public other map.
 */
package com.cyvino.communicator.data.eventCategory.models;

import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.base.usecase.BaseNestedDocument;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * Null fields are still written because of Include.ALWAYS, and properties are written in the
 * listed order. An unknown incoming property does not fail the read: Jackson hands it to setOther,
 * the any-setter, instead of dropping it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({
  "id",
  "account_id",
  "category_name",
  "description",
  "parent_event_category_id",
  "is_deleted",
  "created_by_id",
  "created_by_name",
  "created_on",
  "updated_by_id",
  "updated_by_name",
  "updated_on"
})
public class EventCategory extends BaseNestedDocument {

  // Both getDocumentType and getDocumentTypeId return this unchanged. Unlike the mapping classes,
  // the type id carries no per-category suffix.
  public static final String DOCUMENT_TYPE = "eventCategory";
  @JsonProperty("id")
  private String id;
  @JsonProperty("account_id")
  private long accountId;
  @JsonProperty("category_name")
  private String categoryName;
  @JsonProperty("description")
  private String description;
  // Stays 0 until setParentEventCategoryId runs, and getParentId reports 0 until then.
  @JsonProperty("parent_event_category_id")
  private long parentEventCategoryId;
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
  
  public long getAccountId() {
    return accountId;
  }
  
  public String getCategoryName() {
    return categoryName;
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
  @Override
  public String getDocumentType() {
    return EventCategory.DOCUMENT_TYPE;
  }
  @Override
  public String getDocumentTypeId() {
    return EventCategory.DOCUMENT_TYPE;
  }
  
  public String getDescription() {
    return description;
  }
  
  public String getId() {
    return id;
  }
  
  public int getIsDeleted() {
    return isDeleted;
  }
  // Excluded from JSON. It yields the id as setId stored it, which is the StringSanitizer.decrypt
  // result, or null if no id was set.
  @JsonIgnore
  @Override
  public String getKey() {
    return this.getId();
  }
  @Override
  public int getHowMany() {
    return 0;
  }
  @Override
  public String getNestedId() {
    return this.getId();
  }
  // Gives the same result as getValue, since both return categoryName.
  @Override
  public String getOptionName() {
    return this.getCategoryName();
  }
  @Override
  public Map<String, Object> getOther() {
    return other;
  }
  @Override
  public long getParentId() {
    return this.getParentEventCategoryId();
  }
  
  public long getParentEventCategoryId() {
    return parentEventCategoryId;
  }
  @Override
  public String getProtocolToHandleMessage() {
    return "";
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
  @JsonIgnore
  @Override
  public String getValue() {
    return this.getCategoryName();
  }
  
  public void setAccountId(long accountId) {
    this.accountId = accountId;
  }
  
  public void setCategoryName(String categoryName) {
    this.categoryName = categoryName;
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
  
  // The incoming id goes through StringSanitizer.decrypt before it is stored. As a result getId,
  // getKey and getNestedId all return the converted value, not the text that was passed in.
  public void setId(String id) {
    this.id = StringSanitizer.decrypt(id);
  }
  
  public void setIsDeleted(int isDeleted) {
    this.isDeleted = isDeleted;
  }
  // Jackson calls this once for each unmatched property. A repeated name replaces the earlier
  // value in other.
  @JsonAnySetter
  public void setOther(String other, Object value) {
    this.other.put(other, value);
    }
  
  // Takes text rather than a long and converts it with StringSanitizer.decryptToLong. The field stays a
  // long, so getParentId sees a number.
  public void setParentEventCategoryId(String parentEventCategoryId) {
    this.parentEventCategoryId = StringSanitizer.decryptToLong(parentEventCategoryId);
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
  
  // Lists every declared field except other. Null strings print as null, and createdById and
  // updatedById are the only strings not wrapped in quotes.
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("EventCategory{");
    sb.append("id='").append(id).append('\'');
    sb.append(", accountId=").append(accountId);
    sb.append(", categoryName='").append(categoryName).append('\'');
    sb.append(", description='").append(description).append('\'');
    sb.append(", parentEventCategoryId=").append(parentEventCategoryId);
    sb.append(", isDeleted=").append(isDeleted);
    sb.append(", createdById=").append(createdById);
    sb.append(", createdByName='").append(createdByName).append('\'');
    sb.append(", createdOn='").append(createdOn).append('\'');
    sb.append(", updatedById=").append(updatedById);
    sb.append(", updatedByName='").append(updatedByName).append('\'');
    sb.append(", updatedOn='").append(updatedOn).append('\'');
    sb.append('}');
    return sb.toString();
  }
  
  // Created with the instance, so setOther never meets a null map. Because the field is public,
  // callers can also read or change it directly.
  public Map<String, Object> other = new HashMap<String, Object>();
  
}
