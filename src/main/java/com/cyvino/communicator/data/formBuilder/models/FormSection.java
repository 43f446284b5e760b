/*
 * Jackson model of one section of a form: an id, type and name, a defaultSection string, the
 * element list, grid elements with their grid configuration, and a communicator flag. Both
 * elements and gridData are lists of FormElement. Null properties are omitted on writing, and
 * undeclared keys are stored in additionalProperties and written back. toString prints every
 * property except fieldCommunicatorOption.
 */
package com.cyvino.communicator.data.formBuilder.models;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "id",
    "type",
    "fieldName",
    "defaultSection",
    "elements",
    "gridData",
    "gridConfig",
    "fieldCommunicatorOption"
})
public class FormSection implements Serializable {

    @JsonProperty("id")
    private String id;
    @JsonProperty("type")
    private String type;
    @JsonProperty("fieldName")
    private String fieldName;
    @JsonProperty("defaultSection")
    private String defaultSection;
    // Stays null when the JSON has no "elements" key, and is then omitted on writing.
    @JsonProperty("elements")
    private List<FormElement> formElements = null;
    // Uses the same FormElement type as elements, so gridData entries follow FormElement's
    // uniqueId-based equality.
    @JsonProperty("gridData")
    private List<FormElement> gridData = null;
    @JsonProperty("gridConfig")
    private List<GridConfig> gridConfig = null;
    // Primitive, so a missing key reads as false and the value is always written.
    @JsonProperty("fieldCommunicatorOption")
    private boolean fieldCommunicatorOption;
    // Receives every undeclared key; the getter hands out this live map, so edits through it are
    // serialized.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonProperty("defaultSection")
    public String getDefaultSection() {
        return defaultSection;
    }

    @JsonProperty("defaultSection")
    public void setDefaultSection(String defaultSection) {
        this.defaultSection = defaultSection;
    }

    @JsonProperty("fieldName")
    public String getFieldName() {
        return fieldName;
    }

    @JsonProperty("fieldName")
    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    @JsonProperty("elements")
    public List<FormElement> getFormElements() {
        return formElements;
    }

    @JsonProperty("elements")
    public void setFormElements(List<FormElement> formElements) {
        this.formElements = formElements;
    }

    @JsonProperty("gridConfig")
    public List<GridConfig> getGridConfig() {
        return gridConfig;
    }

    @JsonProperty("gridConfig")
    public void setGridConfig(List<GridConfig> gridConfig) {
        this.gridConfig = gridConfig;
    }

    @JsonProperty("gridData")
    public List<FormElement> getGridData() {
        return gridData;
    }

    @JsonProperty("gridData")
    public void setGridData(List<FormElement> gridData) {
        this.gridData = gridData;
    }

    @JsonProperty("id")
    public String getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("type")
    public String getType() {
        return type;
    }

    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }

    // Unannotated accessor; the field's @JsonProperty binds it to the fieldCommunicatorOption key.
    public boolean isFieldCommunicatorOption() {
        return fieldCommunicatorOption;
    }

    public void setFieldCommunicatorOption(boolean fieldCommunicatorOption) {
        this.fieldCommunicatorOption = fieldCommunicatorOption;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    // FormElement overrides hashCode but not toString, so each element prints as its class name
    // plus the hex hash of its uniqueId. An element with a null uniqueId prints as
    // com.cyvino.communicator.data.formBuilder.models.FormElement@1f. The additionalProperties
    // part follows HashMap iteration order, which is not fixed.
    @Override
    public String toString() {
        return "FormSection{" +
            "id='" + id + '\'' +
            ", type='" + type + '\'' +
            ", fieldName='" + fieldName + '\'' +
            ", defaultSection='" + defaultSection + '\'' +
            ", formElements=" + formElements +
            ", gridData=" + gridData +
            ", gridConfig=" + gridConfig +
            ", additionalProperties=" + additionalProperties +
            '}';
    }
}
