/*
 * Jackson model of an incident form layout document. It fixes the JSON property order and leaves
 * out null references. As a BaseDocument, its key is the _id's $oid and its value is the layout
 * name. Equality and hashing use only that $oid, so two layouts with the same oid match whatever
 * their other fields hold. Unknown JSON properties are kept in a map and written back out.
 * formOrder has no annotation and no bean-style accessor, so under Jackson's default visibility it
 * stays in memory only.
 */
package com.cyvino.communicator.data.incidentFormBuilder.models;

import com.cyvino.communicator.base.BaseDocument;
import com.cyvino.communicator.data.formBuilder.models.FormSection;
import com.cyvino.communicator.data.formBuilder.models.Id;
import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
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
        "form_unique_id",
        "form_layout_name",
        "description",
        "form_type",
        "form_data",
        "disclaimer_msg",
        "account_id",
        "is_deleted",
        "created_by_id",
        "created_by_name",
        "created_on",
        "updated_by_id",
        "updated_by_name",
        "updated_on"
})
public class IncidentFormLayout extends BaseDocument {
    // Also used as the documentTypeId, so both type fields carry the same string.
    public static final String DOCUMENT_TYPE = "incident_form";

    @JsonProperty("_id")
    private Id id;
    @JsonProperty("form_unique_id")
    private String formUniqueId;
    @JsonProperty("form_layout_name")
    private String formLayoutName;
    @JsonProperty("description")
    private String description;
    @JsonProperty("form_type")
    private String formType;
    @JsonProperty("form_data")
    private List<FormSection> formData = null;
    @JsonProperty("disclaimer_msg")
    private String disclaimerMsg;
    @JsonProperty("account_id")
    private long accountId;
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
    @JsonProperty("documentType")
    private String documentType = DOCUMENT_TYPE;
    @JsonProperty("documentTypeId")
    private String documentTypeId = DOCUMENT_TYPE;
    @JsonProperty("is_primary")
    private boolean isPrimary; //to make a form as primary.
    // Read and written only through fetchFormOrder and putFormOrder.
    private String formOrder;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();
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
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match, so a subclass instance is never equal to an IncidentFormLayout.
        if ((o == null) || (getClass() != o.getClass())) return false;
        IncidentFormLayout that = (IncidentFormLayout) o;
        // Compares only the $oid strings. Both objects need a non-null id, and this object's oid
        // must also be non-null.
        return (this.id.get$oid().equals(that.getId().get$oid()));
    }

    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    @Override
    public String getDocumentTypeId() {
        return DOCUMENT_TYPE;
    }

    public String fetchFormOrder() {
        return formOrder;
    }

    @JsonProperty("account_id")
    public long getAccountId() {
        return accountId;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonProperty("created_by_id")
    public String getCreatedById() {
        return createdById;
    }

    @JsonProperty("created_by_name")
    public String getCreatedByName() {
        return createdByName;
    }

    @JsonProperty("created_on")
    public String getCreatedOn() {
        return createdOn;
    }

    @JsonProperty("description")
    public String getDescription() {
        return description;
    }

    @JsonProperty("disclaimer_msg")
    public String getDisclaimerMsg() {
        return disclaimerMsg;
    }

    @JsonProperty("form_data")
    public List<FormSection> getFormData() {
        return formData;
    }

    @JsonProperty("form_layout_name")
    public String getFormLayoutName() {
        return formLayoutName;
    }

    @JsonProperty("form_type")
    public String getFormType() {
        return formType;
    }

    @JsonProperty("form_unique_id")
    public String getFormUniqueId() {
        return formUniqueId;
    }

    @JsonProperty("_id")
    public Id getId() {
        return id;
    }

    @JsonProperty("is_deleted")
    public int getIsDeleted() {
        return isDeleted;
    }

    @Override
    @JsonIgnore
    public String getKey() {
        // Needs id to be set, since the oid is read straight from it.
        return this.getId().get$oid();
    }

    @JsonProperty("updated_by_id")
    public String getUpdatedById() {
        return updatedById;
    }

    @JsonProperty("updated_by_name")
    public String getUpdatedByName() {
        return updatedByName;
    }

    @JsonProperty("updated_on")
    public String getUpdatedOn() {
        return updatedOn;
    }

    @Override
    @JsonIgnore
    public String getValue() {
        // Only the layout name is used as the value.
        return this.getFormLayoutName();
    }

    @Override
    public int hashCode() {
        // The starting value of result is overwritten, so the hash is 31 plus the oid's hash. For
        // example, an oid whose hashCode is 5 gives 36. This depends on the same field as equals,
        // so equal layouts always hash alike.
        int prime = 31;
        int result = 1;
        result = prime + Objects.hashCode(this.id.get$oid());
        return result;
    }

    public boolean isCommunicatorElementOrGridSectionAvailable() {
        return isCommunicatorElementOrGridSectionAvailable;
    }

    public boolean isCommunicatorMandatory() {
        return isCommunicatorMandatory;
    }

    public boolean isElementOrGridSectionAvailable() {
        return isElementOrGridSectionAvailable;
    }

    public boolean isFieldCommunicatorAvailable() {
        return isFieldCommunicatorAvailable;
    }

    public boolean isMandatory() {
        return isMandatory;
    }

    public boolean isPrimary() {
        return isPrimary;
    }

    // Sets the order value outside JSON mapping. It is not part of equals or hashCode.
    public void putFormOrder(String formOrder) {
        this.formOrder = formOrder;
    }

    @JsonProperty("account_id")
    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setAdditionalProperties(Map<String, Object> additionalProperties) {
        // Replaces the map itself. Later unknown properties are then put into the map passed here.
        this.additionalProperties = additionalProperties;
    }

    // Jackson can call this private method through the annotation. Each unknown property is stored
    // under its JSON name.
    @JsonAnySetter
    private void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public void setCommunicatorElementOrGridSectionAvailable(boolean communicatorElementOrGridSectionAvailable) {
        isCommunicatorElementOrGridSectionAvailable = communicatorElementOrGridSectionAvailable;
    }

    public void setCommunicatorMandatory(boolean communicatorMandatory) {
        isCommunicatorMandatory = communicatorMandatory;
    }

    @JsonProperty("created_by_id")
    public void setCreatedById(String createdById) {
        this.createdById = createdById;
    }

    @JsonProperty("created_by_name")
    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    @JsonProperty("created_on")
    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    @JsonProperty("description")
    public void setDescription(String description) {
        this.description = description;
    }

    @JsonProperty("disclaimer_msg")
    public void setDisclaimerMsg(String disclaimerMsg) {
        this.disclaimerMsg = disclaimerMsg;
    }

    public void setElementOrGridSectionAvailable(boolean elementOrGridSectionAvailable) {
        isElementOrGridSectionAvailable = elementOrGridSectionAvailable;
    }

    public void setFieldCommunicatorAvailable(boolean fieldCommunicatorAvailable) {
        isFieldCommunicatorAvailable = fieldCommunicatorAvailable;
    }

    @JsonProperty("form_data")
    public void setFormData(List<FormSection> formData) {
        this.formData = formData;
    }

    @JsonProperty("form_layout_name")
    public void setFormLayoutName(String formLayoutName) {
        this.formLayoutName = formLayoutName;
    }

    @JsonProperty("form_type")
    public void setFormType(String formType) {
        this.formType = formType;
    }

    @JsonProperty("form_unique_id")
    public void setFormUniqueId(String formUniqueId) {
        this.formUniqueId = formUniqueId;
    }

    @JsonProperty("_id")
    public void setId(Id id) {
        this.id = id;
    }

    @JsonProperty("is_deleted")
    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setMandatory(boolean mandatory) {
        isMandatory = mandatory;
    }

    public void setPrimary(boolean primary) {
        isPrimary = primary;
    }

    @JsonProperty("updated_by_id")
    public void setUpdatedById(String updatedById) {
        this.updatedById = updatedById;
    }

    @JsonProperty("updated_by_name")
    public void setUpdatedByName(String updatedByName) {
        this.updatedByName = updatedByName;
    }

    @JsonProperty("updated_on")
    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

}
