/*
 * Maps one element object between JSON and Java with Jackson. Each listed key binds to a typed
 * field, unknown keys collect in a catch-all map and are written back beside the named ones, and
 * nulls are omitted on output. The field types are mixed: text values, Boolean flags, two loosely
 * typed Object values and a list of Entity items.
 */
package com.cyvino.communicator.data.associatePerson.model;

import com.cyvino.communicator.data.local.model.entity.Entity;
import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Null fields, including unset Boolean flags and a missing fieldOptions list, are left out when
 * writing, so false and an absent flag stay distinct: false is written, null is not.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "uniqueId",
        "type",
        "existing_field",
        "divSizeClass",
        "fieldLabel",
        "fieldDefaultText",
        "fieldRows",
        "fieldCommunicatorOption",
        "fieldRequiredOption",
        "facilityId",
        "fieldOptions",
        "fieldDateOption",
        "fieldTimeOption",
        "notResizable",
        "fieldDisclaimerText"
})
public class Element {

    @JsonProperty("uniqueId")
    private String uniqueId;
    @JsonProperty("type")
    private String type;
    // existing_field is the only snake_case key here; the others are camelCase, and the JSON must
    // spell each exactly as given because Jackson matches names case-sensitively by default.
    @JsonProperty("existing_field")
    private Boolean existingField;
    @JsonProperty("divSizeClass")
    private String divSizeClass;
    @JsonProperty("fieldLabel")
    private String fieldLabel;
    @JsonProperty("fieldDefaultText")
    private String fieldDefaultText;
    // fieldRows is typed Object, so Jackson keeps the natural JSON type: a whole number becomes an
    // Integer or Long by size, a decimal a Double, a string stays a String, and an object or array
    // becomes a Map or List. Code reading it must check the runtime type before casting.
    @JsonProperty("fieldRows")
    private Object fieldRows;
    // Boolean wrappers stay null when the key is absent; unboxing one into a boolean then throws
    // NullPointerException, so test for null first.
    @JsonProperty("fieldCommunicatorOption")
    private Boolean fieldCommunicatorOption;
    @JsonProperty("fieldRequiredOption")
    private Boolean fieldRequiredOption;
    // facilityId is also Object, so "7" and 7 in the JSON arrive as a String and an Integer
    // respectively and are not equal to each other.
    @JsonProperty("facilityId")
    private Object facilityId;
    // Starts as null rather than an empty list, so an element without fieldOptions omits the key
    // on output, while an explicit empty array is read as an empty list and written back as [].
    // Each array item is deserialized into an Entity.
    @JsonProperty("fieldOptions")
    private List<Entity> fieldOptions = null;
    @JsonProperty("fieldDateOption")
    private Boolean fieldDateOption;
    @JsonProperty("fieldTimeOption")
    private Boolean fieldTimeOption;
    @JsonProperty("notResizable")
    private Boolean notResizable;
    @JsonProperty("fieldDisclaimerText")
    private String fieldDisclaimerText;
    // Catch-all HashMap for keys outside the fifteen listed ones; never null, and a later
    // duplicate replaces the earlier value.
    private Map<String, Object> additionalProperties = new HashMap<>();

    @JsonProperty("uniqueId")
    public String getUniqueId() {
        return uniqueId;
    }

    @JsonProperty("type")
    public String getType() {
        return type;
    }

    @JsonProperty("existing_field")
    public Boolean getExistingField() {
        return existingField;
    }

    @JsonProperty("divSizeClass")
    public String getDivSizeClass() {
        return divSizeClass;
    }

    @JsonProperty("fieldLabel")
    public String getFieldLabel() {
        return fieldLabel;
    }

    @JsonProperty("fieldDefaultText")
    public String getFieldDefaultText() {
        return fieldDefaultText;
    }

    @JsonProperty("fieldRows")
    public Object getFieldRows() {
        return fieldRows;
    }

    @JsonProperty("fieldCommunicatorOption")
    public Boolean getFieldCommunicatorOption() {
        return fieldCommunicatorOption;
    }

    @JsonProperty("fieldRequiredOption")
    public Boolean getFieldRequiredOption() {
        return fieldRequiredOption;
    }

    @JsonProperty("facilityId")
    public Object getFacilityId() {
        return facilityId;
    }

    // Returns the stored list itself, so changes to it alter this element; it is null when the key
    // was absent.
    @JsonProperty("fieldOptions")
    public List<Entity> getFieldOptions() {
        return fieldOptions;
    }

    @JsonProperty("fieldDateOption")
    public Boolean getFieldDateOption() {
        return fieldDateOption;
    }

    @JsonProperty("fieldTimeOption")
    public Boolean getFieldTimeOption() {
        return fieldTimeOption;
    }

    @JsonProperty("notResizable")
    public Boolean getNotResizable() {
        return notResizable;
    }

    @JsonProperty("fieldDisclaimerText")
    public String getFieldDisclaimerText() {
        return fieldDisclaimerText;
    }

    // Live map, written out after the named keys; changes made through it affect later
    // serialization.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonProperty("uniqueId")
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }

    @JsonProperty("existing_field")
    public void setExistingField(Boolean existingField) {
        this.existingField = existingField;
    }

    @JsonProperty("divSizeClass")
    public void setDivSizeClass(String divSizeClass) {
        this.divSizeClass = divSizeClass;
    }

    @JsonProperty("fieldLabel")
    public void setFieldLabel(String fieldLabel) {
        this.fieldLabel = fieldLabel;
    }

    @JsonProperty("fieldDefaultText")
    public void setFieldDefaultText(String fieldDefaultText) {
        this.fieldDefaultText = fieldDefaultText;
    }

    @JsonProperty("fieldRows")
    public void setFieldRows(Object fieldRows) {
        this.fieldRows = fieldRows;
    }

    @JsonProperty("fieldCommunicatorOption")
    public void setFieldCommunicatorOption(Boolean fieldCommunicatorOption) {
        this.fieldCommunicatorOption = fieldCommunicatorOption;
    }

    @JsonProperty("fieldRequiredOption")
    public void setFieldRequiredOption(Boolean fieldRequiredOption) {
        this.fieldRequiredOption = fieldRequiredOption;
    }

    @JsonProperty("facilityId")
    public void setFacilityId(Object facilityId) {
        this.facilityId = facilityId;
    }

    @JsonProperty("fieldOptions")
    public void setFieldOptions(List<Entity> fieldOptions) {
        this.fieldOptions = fieldOptions;
    }

    @JsonProperty("fieldDateOption")
    public void setFieldDateOption(Boolean fieldDateOption) {
        this.fieldDateOption = fieldDateOption;
    }

    @JsonProperty("fieldTimeOption")
    public void setFieldTimeOption(Boolean fieldTimeOption) {
        this.fieldTimeOption = fieldTimeOption;
    }

    @JsonProperty("notResizable")
    public void setNotResizable(Boolean notResizable) {
        this.notResizable = notResizable;
    }

    @JsonProperty("fieldDisclaimerText")
    public void setFieldDisclaimerText(String fieldDisclaimerText) {
        this.fieldDisclaimerText = fieldDisclaimerText;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
