/*
 * Models one field of a short form layout as Jackson reads and writes it. Declared keys map
 * through the @JsonProperty accessors. Any other incoming key goes through setAdditionalProperty
 * into additionalProperties, and getAdditionalProperties writes those entries back as top-level
 * keys, so keys this class does not declare survive a read-then-write. Every scalar field is a
 * boxed type, so a key that was never set stays null rather than 0 or false and is left out of the
 * output.
 */
package com.cyvino.communicator.data.IncidentShortFormBuilder.models;

import com.cyvino.communicator.data.associatePerson.model.FieldOption;
import com.cyvino.communicator.data.formBuilder.models.JsonArrayConverter;
import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * NON_NULL drops every null field from the output, including fieldOptions, which stays null until
 * set. With the boxed types, this tells "absent" apart from an explicit false or 0.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "uniqueId",
    "type",
    "mandatory",
    "fieldKey",
    "fieldLabel",
    "fieldName",
    "width",
    "height",
    "fieldRequiredOption",
    "navigationOrder",
    "originalType",
    "resizeable",
    "showLabel",
    "shortFormField",
    "minWidth",
    "divSizeClass"
})
public class ShortForm247ModeData implements Serializable {

    @JsonProperty("uniqueId")
    private String uniqueId;
    @JsonProperty("type")
    private String type;
    // mandatory is kept as a String, separate from the Boolean fieldRequiredOption; nothing in
    // this class keeps the two in step.
    @JsonProperty("mandatory")
    private String mandatory;
    @JsonProperty("fieldKey")
    private String fieldKey;
    @JsonProperty("fieldLabel")
    private String fieldLabel;
    @JsonProperty("fieldName")
    private String fieldName;
    @JsonProperty("width")
    private Integer width;
    @JsonProperty("height")
    private Integer height;
    @JsonProperty("fieldRequiredOption")
    private Boolean fieldRequiredOption;
    @JsonProperty("navigationOrder")
    private Integer navigationOrder;
    @JsonProperty("originalType")
    private String originalType;
    @JsonProperty("resizeable")
    private Boolean resizeable;
    @JsonProperty("showLabel")
    private Boolean showLabel;
    @JsonProperty("shortFormField")
    private Boolean shortFormField;
    @JsonProperty("minWidth")
    private Integer minWidth;
    @JsonProperty("divSizeClass")
    private String divSizeClass;
    // The incoming value passes through JsonArrayConverter before it is stored, so that converter
    // decides which JSON shapes are accepted. The key is not in @JsonPropertyOrder, so Jackson
    // writes it after the sixteen ordered keys.
    @JsonProperty("fieldOptions")
    @JsonDeserialize(converter = JsonArrayConverter.class)
    private ArrayList<FieldOption> fieldOptions = null;

    // @JsonIgnore keeps the map from being written as a nested "additionalProperties" object; its
    // entries are emitted flat through the any-getter instead.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    // Returns the live map rather than a copy, so a caller that adds or removes entries changes
    // what the next serialization writes.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties()
    {
        return this.additionalProperties;
    }

    @JsonProperty("divSizeClass")
    public String getDivSizeClass() {
        return divSizeClass;
    }

    @JsonProperty("divSizeClass")
    public void setDivSizeClass(String divSizeClass) {
        this.divSizeClass = divSizeClass;
    }

    @JsonProperty("fieldKey")
    public String getFieldKey() {
        return fieldKey;
    }

    @JsonProperty("fieldKey")
    public void setFieldKey(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    @JsonProperty("fieldLabel")
    public String getFieldLabel() {
        return fieldLabel;
    }

    @JsonProperty("fieldLabel")
    public void setFieldLabel(String fieldLabel) {
        this.fieldLabel = fieldLabel;
    }

    @JsonProperty("fieldName")
    public String getFieldName() {
        return fieldName;
    }

    @JsonProperty("fieldName")
    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    // These accessors carry no @JsonProperty; Jackson pairs them with the annotated fieldOptions
    // field by bean naming.
    public ArrayList<FieldOption> getFieldOptions() {
        return fieldOptions;
    }

    public void setFieldOptions(ArrayList<FieldOption> fieldOptions) {
        this.fieldOptions = fieldOptions;
    }

    @JsonProperty("fieldRequiredOption")
    public Boolean getFieldRequiredOption() {
        return fieldRequiredOption;
    }

    @JsonProperty("fieldRequiredOption")
    public void setFieldRequiredOption(Boolean fieldRequiredOption) {
        this.fieldRequiredOption = fieldRequiredOption;
    }

    @JsonProperty("height")
    public Integer getHeight() {
        return height;
    }

    @JsonProperty("height")
    public void setHeight(Integer height) {
        this.height = height;
    }

    @JsonProperty("mandatory")
    public String getMandatory() {
        return mandatory;
    }

    @JsonProperty("mandatory")
    public void setMandatory(String mandatory) {
        this.mandatory = mandatory;
    }

    @JsonProperty("minWidth")
    public Integer getMinWidth() {
        return minWidth;
    }

    @JsonProperty("minWidth")
    public void setMinWidth(Integer minWidth) {
        this.minWidth = minWidth;
    }

    @JsonProperty("navigationOrder")
    public Integer getNavigationOrder() {
        return navigationOrder;
    }

    @JsonProperty("navigationOrder")
    public void setNavigationOrder(Integer navigationOrder) {
        this.navigationOrder = navigationOrder;
    }

    @JsonProperty("originalType")
    public String getOriginalType() {
        return originalType;
    }

    @JsonProperty("originalType")
    public void setOriginalType(String originalType) {
        this.originalType = originalType;
    }

    @JsonProperty("resizeable")
    public Boolean getResizeable() {
        return resizeable;
    }

    @JsonProperty("resizeable")
    public void setResizeable(Boolean resizeable) {
        this.resizeable = resizeable;
    }

    @JsonProperty("shortFormField")
    public Boolean getShortFormField() {
        return shortFormField;
    }

    @JsonProperty("shortFormField")
    public void setShortFormField(Boolean shortFormField) {
        this.shortFormField = shortFormField;
    }

    @JsonProperty("showLabel")
    public Boolean getShowLabel() {
        return showLabel;
    }

    @JsonProperty("showLabel")
    public void setShowLabel(Boolean showLabel) {
        this.showLabel = showLabel;
    }

    @JsonProperty("type")
    public String getType() {
        return type;
    }

    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }

    @JsonProperty("uniqueId")
    public String getUniqueId() {
        return uniqueId;
    }

    @JsonProperty("uniqueId")
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    @JsonProperty("width")
    public Integer getWidth() {
        return width;
    }

    @JsonProperty("width")
    public void setWidth(Integer width) {
        this.width = width;
    }

    // Jackson calls this for each incoming key that matches no declared property, and a repeated
    // key overwrites the earlier value. For example, {"uniqueId":"a","color":"red"} sets uniqueId
    // to "a" and leaves the map as {color=red}, so "color" is written out again on the next
    // serialization.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
