/*
 * A Jackson-mapped Couchbase document for one request form layout. Server fields are kept under
 * their snake_case JSON names, while five camelCase flags are filled in by
 * RequestFormRemoteDataSource.insertMainTableData before the layout is stored. Identity in equals,
 * hashCode and getKey all rests on the $oid of the id. NON_NULL leaves null fields out when
 * serializing, so a null formData or description is absent from the stored map rather than stored
 * as null.
 */
package com.cyvino.communicator.data.requestFormBuilder.models;

import com.cyvino.communicator.base.BaseDocument;
import com.cyvino.communicator.data.formBuilder.models.FormSection;
import com.cyvino.communicator.data.formBuilder.models.Id;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
  "_id",
  "account_id",
  "is_deleted",
  "form_unique_id",
  "form_layout_name",
  "description",
  "module",
  "form_type",
  "is_primary",
  "form_data",
  "created_by_id",
  "created_by_name",
  "created_on",
  "c3_id",
  "updated_by_id",
  "updated_by_name",
  "updated_on"
})
public class RequestFormLayout extends BaseDocument {

  public static final String REQUEST_FORM_LIST_KEY = "request_form_list";
  // Used both as the document type and as the type id.
  public static final String DOCUMENT_TYPE = "request_form";

  // Its $oid is the layout's identity; getKey, equals and hashCode all read it and need it
  // non-null.
  @JsonProperty("_id")
  private Id id;

  @JsonProperty("account_id")
  private long accountId;

  @JsonProperty("is_deleted")
  private int isDeleted;

  @JsonProperty("form_unique_id")
  private String formUniqueId;

  @JsonProperty("form_layout_name")
  private String formLayoutName;

  @JsonProperty("description")
  private String description;

  @JsonProperty("module")
  private String module;

  @JsonProperty("form_type")
  private String formType;

  // Defaults to null, so a layout without form_data is serialized without the key.
  @JsonProperty("form_data")
  private List<FormSection> formData = null;

  @JsonProperty("created_by_id")
  private String createdById;

  @JsonProperty("created_by_name")
  private String createdByName;

  @JsonProperty("created_on")
  private String createdOn;

  @JsonProperty("c3_id")
  private long c3Id;

  @JsonProperty("updated_by_id")
  private String updatedById;

  @JsonProperty("updated_by_name")
  private String updatedByName;

  @JsonProperty("updated_on")
  private String updatedOn;

  @JsonProperty("is_primary")
  private boolean isPrimary;

  // Excluded from JSON in both directions by @JsonIgnore, so it never reaches the stored document
  // map.
  @JsonIgnore private Map<String, Object> additionalProperties = new HashMap<>();

  // The five flags below default to false, and the scan in insertMainTableData only ever sets them
  // to true. They are serialized under their camelCase names, which puts them into the stored
  // document next to the server fields.
  @JsonProperty("isMandatory")
  private boolean isMandatory = false;

  @JsonProperty("isFieldCommunicatorAvailable")
  private boolean isFieldCommunicatorAvailable = false;

  @JsonProperty("isCommunicatorMandatory")
  private boolean isCommunicatorMandatory = false;

  @JsonProperty("isElementOrGridSectionAvailable")
  private boolean isElementOrGridSectionAvailable = false;

  @JsonProperty("isCommunicatorElementOrGridSectionAvailable")
  private boolean isCommunicatorElementOrGridSectionAvailable = false;

  @Override
  public String getDocumentType() {
    return DOCUMENT_TYPE;
  }

  @Override
  public String getDocumentTypeId() {
    return DOCUMENT_TYPE;
  }

  // Requires the id to be set; the key is the $oid string.
  @Override
  public String getKey() {
    return getId().get$oid();
  }

  // The display value is the layout name.
  @Override
  public String getValue() {
    return getFormLayoutName();
  }

  public boolean isPrimary() {
    return isPrimary;
  }

  public void setPrimary(boolean primary) {
    isPrimary = primary;
  }

  public Id getId() {
    return id;
  }

  public void setId(Id _id) {
    this.id = _id;
  }

  // Two layouts with the same $oid are equal even if every other field differs; both ids must be
  // non-null.
  @Override
  public boolean equals(Object obj) {

    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    RequestFormLayout formTable = (RequestFormLayout) obj;

    return (id.get$oid().equals(formTable.getId().get$oid()));
  }

  // Consistent with equals because it hashes only the $oid; the added 31 shifts every hash alike,
  // and a null $oid gives 31.
  @Override
  public int hashCode() {
    return Objects.hashCode(id.get$oid()) + 31;
  }

  public long getAccountId() {
    return accountId;
  }

  // Takes an int and widens it into the long field.
  public void setAccountId(int accountId) {
    this.accountId = accountId;
  }

  public int getIsDeleted() {
    return isDeleted;
  }

  public void setIsDeleted(int isDeleted) {
    this.isDeleted = isDeleted;
  }

  public String getFormUniqueId() {
    return formUniqueId;
  }

  public void setFormUniqueId(String formUniqueId) {
    this.formUniqueId = formUniqueId;
  }

  public String getFormLayoutName() {
    return formLayoutName;
  }

  public void setFormLayoutName(String formLayoutName) {
    this.formLayoutName = formLayoutName;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getModule() {
    return module;
  }

  public void setModule(String module) {
    this.module = module;
  }

  public String getFormType() {
    return formType;
  }

  public void setFormType(String formType) {
    this.formType = formType;
  }

  public List<FormSection> getFormData() {
    return formData;
  }

  public void setFormData(List<FormSection> formData) {
    this.formData = formData;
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

  public long getC3Id() {
    return c3Id;
  }

  public void setC3Id(long c3Id) {
    this.c3Id = c3Id;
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

  // Returns the live map rather than a copy, so changes made by a caller affect this object.
  public Map<String, Object> getAdditionalProperties() {
    return this.additionalProperties;
  }

  public void setAdditionalProperties(Map<String, Object> additionalProperties) {
    this.additionalProperties = additionalProperties;
  }

  public boolean isMandatory() {
    return isMandatory;
  }

  public void setMandatory(boolean mandatory) {
    isMandatory = mandatory;
  }

  public boolean isFieldCommunicatorAvailable() {
    return isFieldCommunicatorAvailable;
  }

  public void setFieldCommunicatorAvailable(boolean fieldCommunicatorAvailable) {
    isFieldCommunicatorAvailable = fieldCommunicatorAvailable;
  }

  public boolean isCommunicatorMandatory() {
    return isCommunicatorMandatory;
  }

  public void setCommunicatorMandatory(boolean communicatorMandatory) {
    isCommunicatorMandatory = communicatorMandatory;
  }

  public boolean isElementOrGridSectionAvailable() {
    return isElementOrGridSectionAvailable;
  }

  public void setElementOrGridSectionAvailable(boolean elementOrGridSectionAvailable) {
    isElementOrGridSectionAvailable = elementOrGridSectionAvailable;
  }

  public boolean isCommunicatorElementOrGridSectionAvailable() {
    return isCommunicatorElementOrGridSectionAvailable;
  }

  public void setCommunicatorElementOrGridSectionAvailable(
      boolean communicatorElementOrGridSectionAvailable) {
    isCommunicatorElementOrGridSectionAvailable = communicatorElementOrGridSectionAvailable;
  }
}
