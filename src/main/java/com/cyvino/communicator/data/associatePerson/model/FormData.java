/*
 * Plain Jackson-bound model of one form field definition, carrying its identity, display flags,
 * child elements and grid layout and data. Each named JSON key maps to one field through paired
 * annotated getters and setters. Any other key falls into a map that the any-getter writes back
 * out at the top level. The class-level NON_NULL rule drops every field left null when the object
 * is serialized.
 */
package com.cyvino.communicator.data.associatePerson.model;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "type",
        "fieldName",
        "disableDelete",
        "elements",
        "fieldKey",
        "defaultSection",
        "fieldCommunicatorOption",
        "fieldRequiredOption",
        "gridData",
        "gridConfig",
        "associate"
})
public class FormData {

    @JsonProperty("id")
    private String id;
    @JsonProperty("type")
    private String type;
    @JsonProperty("fieldName")
    private String fieldName;
    // Boxed Boolean keeps three states: true, false, or null when the key was absent. Only the
    // null case is left out of the JSON output; the same holds for the other Boolean fields here.
    @JsonProperty("disableDelete")
    private Boolean disableDelete;
    // Starts null rather than empty, so a form with no elements omits the key on output instead of
    // writing an empty array. Callers must null-check before iterating.
    @JsonProperty("elements")
    private List<Element> elements = null;
    @JsonProperty("fieldKey")
    private String fieldKey;
    @JsonProperty("defaultSection")
    private String defaultSection;
    @JsonProperty("fieldCommunicatorOption")
    private Boolean fieldCommunicatorOption;
    @JsonProperty("fieldRequiredOption")
    private Boolean fieldRequiredOption;
    // Like elements, stays null until set. It holds GridData entries, while gridConfig below holds
    // GridConfig entries.
    @JsonProperty("gridData")
    private List<GridData> gridData = null;
    @JsonProperty("gridConfig")
    private List<GridConfig> gridConfig = null;
    @JsonProperty("associate")
    private Boolean associate;
    // Kept out of direct binding. setAdditionalProperty fills it with each unmapped key, and
    // getAdditionalProperties returns this same map, so a caller's edits to the returned map show
    // up on the next serialization.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonProperty("associate")
    public Boolean getAssociate() {
        return associate;
    }

    @JsonProperty("defaultSection")
    public String getDefaultSection() {
        return defaultSection;
    }

    @JsonProperty("disableDelete")
    public Boolean getDisableDelete() {
        return disableDelete;
    }

    @JsonProperty("elements")
    public List<Element> getElements() {
        // Returns the stored list itself, so edits made by a caller change this object.
        return elements;
    }

    @JsonProperty("fieldCommunicatorOption")
    public Boolean getFieldCommunicatorOption() {
        return fieldCommunicatorOption;
    }

    @JsonProperty("fieldKey")
    public String getFieldKey() {
        return fieldKey;
    }

    @JsonProperty("fieldName")
    public String getFieldName() {
        return fieldName;
    }

    @JsonProperty("fieldRequiredOption")
    public Boolean getFieldRequiredOption() {
        return fieldRequiredOption;
    }

    @JsonProperty("gridConfig")
    public List<GridConfig> getGridConfig() {
        return gridConfig;
    }

    @JsonProperty("gridData")
    public List<GridData> getGridData() {
        return gridData;
    }

    @JsonProperty("id")
    public String getId() {
        return id;
    }

    @JsonProperty("type")
    public String getType() {
        return type;
    }

    // Called once per unmapped JSON key; a repeated key replaces the earlier value.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    @JsonProperty("associate")
    public void setAssociate(Boolean associate) {
        this.associate = associate;
    }

    @JsonProperty("defaultSection")
    public void setDefaultSection(String defaultSection) {
        this.defaultSection = defaultSection;
    }

    @JsonProperty("disableDelete")
    public void setDisableDelete(Boolean disableDelete) {
        this.disableDelete = disableDelete;
    }

    @JsonProperty("elements")
    public void setElements(List<Element> elements) {
        this.elements = elements;
    }

    @JsonProperty("fieldCommunicatorOption")
    public void setFieldCommunicatorOption(Boolean fieldCommunicatorOption) {
        this.fieldCommunicatorOption = fieldCommunicatorOption;
    }

    @JsonProperty("fieldKey")
    public void setFieldKey(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    @JsonProperty("fieldName")
    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    @JsonProperty("fieldRequiredOption")
    public void setFieldRequiredOption(Boolean fieldRequiredOption) {
        this.fieldRequiredOption = fieldRequiredOption;
    }

    @JsonProperty("gridConfig")
    public void setGridConfig(List<GridConfig> gridConfig) {
        this.gridConfig = gridConfig;
    }

    @JsonProperty("gridData")
    public void setGridData(List<GridData> gridData) {
        this.gridData = gridData;
    }

    @JsonProperty("id")
    public void setId(String id) {
        // Stores the id exactly as given, unlike FieldOption.setId, which passes it through
        // StringSanitizer.decrypt first.
        this.id = id;
    }

    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }
}
