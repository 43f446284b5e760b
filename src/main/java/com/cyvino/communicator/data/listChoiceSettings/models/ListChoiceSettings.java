/*
 * Represents one stored settings document built on BaseDocument, which Jackson maps from JSON. It
 * carries an _id, an account_id, a list of ListChoice entries, the default field and section label
 * objects, and created and updated audit strings. Nested objects are mapped through their own
 * classes. Unknown top-level keys go into a map that is written back out. The BaseDocument
 * overrides at the end report a fixed document type for every instance.
 */
package com.cyvino.communicator.data.listChoiceSettings.models;

import com.cyvino.communicator.base.BaseDocument;
import com.cyvino.communicator.data.formBuilder.models.Id;
import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListChoiceSettings extends BaseDocument
{
    /**
     * This field is public static and not final. Jackson skips static fields, so it never appears
     * in JSON. Both getDocumentType and getDocumentTypeId read it at call time, so assigning a new
     * value changes what every instance reports.
     */
    public static String DOCUMENT_TYPE = "ListChoiceSetting";

    @JsonProperty("_id")
    private Id id;
    @JsonProperty("account_id")
    private Integer accountId;
    /**
     * Starts null and stays null when the JSON lacks list_choice_settings, so callers must check
     * before iterating. The setter stores the caller's list itself. Because ListChoice equality
     * uses only its value, contains or indexOf on this list matches by listChoiceValue.
     */
    @JsonProperty("list_choice_settings")
    private List<ListChoice> listChoiceSettings = null;
    @JsonProperty("default_field_labels")
    private DefaultFieldLabels defaultFieldLabels;
    @JsonProperty("default_section_labels")
    private DefaultSectionLabels defaultSectionLabels;
    /**
     * Audit times and user ids are plain strings. No parsing or format check happens here, so any
     * string from JSON is kept as it is.
     */
    @JsonProperty("created_on")
    private String createdOn;
    @JsonProperty("created_by_id")
    private String createdById;
    @JsonProperty("created_by_name")
    private String createdByName;
    @JsonProperty("updated_by_id")
    private String updatedById;
    @JsonProperty("updated_by_name")
    private String updatedByName;
    @JsonProperty("updated_on")
    private String updatedOn;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    @JsonProperty("_id")
    public Id getId() {
        return id;
    }

    @JsonProperty("_id")
    public void setId(Id id) {
        this.id = id;
    }

    @JsonProperty("account_id")
    public Integer getAccountId() {
        return accountId;
    }

    @JsonProperty("account_id")
    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    @JsonProperty("list_choice_settings")
    public List<ListChoice> getListChoiceSettings() {
        return listChoiceSettings;
    }

    @JsonProperty("list_choice_settings")
    public void setListChoiceSettings(List<ListChoice> listChoiceSettings) {
        this.listChoiceSettings = listChoiceSettings;
    }

    @JsonProperty("default_field_labels")
    public DefaultFieldLabels getDefaultFieldLabels() {
        return defaultFieldLabels;
    }

    @JsonProperty("default_field_labels")
    public void setDefaultFieldLabels(DefaultFieldLabels defaultFieldLabels) {
        this.defaultFieldLabels = defaultFieldLabels;
    }

    @JsonProperty("default_section_labels")
    public DefaultSectionLabels getDefaultSectionLabels() {
        return defaultSectionLabels;
    }

    @JsonProperty("default_section_labels")
    public void setDefaultSectionLabels(DefaultSectionLabels defaultSectionLabels) {
        this.defaultSectionLabels = defaultSectionLabels;
    }

    @JsonProperty("created_on")
    public String getCreatedOn() {
        return createdOn;
    }

    @JsonProperty("created_on")
    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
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

    @JsonProperty("updated_on")
    public String getUpdatedOn() {
        return updatedOn;
    }

    @JsonProperty("updated_on")
    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    /**
     * Returns the live map. Its entries are written as top-level keys next to _id and the other
     * named fields, and changes made by callers appear in the next output.
     */
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * Jackson calls this for each top-level key it cannot match to a field. A repeated key keeps
     * its last value.
     */
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    /**
     * getDocumentType and getDocumentTypeId return the same static value, so the type and the type
     * id of this document are always equal.
     */
    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    @Override
    public String getDocumentTypeId() {
        return DOCUMENT_TYPE;
    }

    /**
     * getKey and getValue each return the same constant for every instance, independent of id,
     * account or contents.
     */
    @Override
    public String getKey() {
        return "";
    }

    @Override
    public String getValue() {
        return "";
    }
}
