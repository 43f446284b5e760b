/*
 * Jackson model of one field inside a form section, carrying layout, label, required/date/time
 * flags and selectable options. Identity is the uniqueId alone: equals and hashCode ignore every
 * other property. Null properties are left out when writing, and undeclared keys are kept in
 * additionalProperties and written back. fieldOptions is read through JsonArrayConverter and
 * exposed by prepareFieldOptionsData rather than by a getter.
 */
package com.cyvino.communicator.data.formBuilder.models;

import com.cyvino.communicator.data.associatePerson.model.FieldOption;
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
import java.util.Objects;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "uniqueId",
    "type",
    "existing_field",
    "divSizeClass",
    "fieldLabel",
    "fieldRows",
    "fieldCommunicatorOption",
    "fieldRequiredOption",
    "fieldDateOption",
    "fieldTimeOption",
    "facilityId",
    "notResizable"
})
public class FormElement implements Serializable {
    private static final String TAG = FormElement.class.getSimpleName();

    @JsonProperty("uniqueId")
    private String uniqueId;
    // Primitive, so a missing key reads as false.
    @JsonProperty("existing_field")
    private boolean existingField;
    @JsonProperty("divSizeClass")
    private String divSizeClass;
    @JsonProperty("fieldLabel")
    private String fieldLabel;
    @JsonProperty("fieldRows")
    private String fieldRows;
    @JsonProperty("fieldCommunicatorOption")
    private boolean fieldCommunicatorOption;
    @JsonProperty("fieldRequiredOption")
    private boolean fieldRequiredOption;
    // Boxed, so a missing key stays null; the getters below turn null into false.
    @JsonProperty("fieldDateOption")
    private Boolean fieldDateOption;
    @JsonProperty("fieldTimeOption")
    private Boolean fieldTimeOption;
    // Typed Object, so it holds whatever Jackson makes of the JSON value, such as a String, a
    // number or a Map.
    @JsonProperty("facilityId")
    private Object facilityId;
    @JsonProperty("notResizable")
    private boolean notResizable;
    @JsonProperty("type")
    private String type;
    // Receives every undeclared key; the getter hands out this live map.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
    // Not in the property order list, so when present it is written after the ordered properties.
    // When absent from the JSON it stays null and is omitted on writing.
    @JsonProperty("fieldOptions")
    @JsonDeserialize(converter = JsonArrayConverter.class)
    private ArrayList<FieldOption> fieldOptions = null;

    // Two elements with the same uniqueId are equal even if their labels or types differ, so
    // adding both to a HashSet keeps only the first. Two elements whose uniqueIds are both null
    // are equal too. The getClass check means a subclass instance is never equal to a FormElement.
    @Override
    public boolean equals(Object another) {
        if (this == another) return true;
        if (another == null || getClass() != another.getClass()) return false;
        FormElement that = (FormElement) another;
        return Objects.equals(uniqueId, that.uniqueId);
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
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

    @JsonProperty("existing_field")
    public boolean isExistingField() {
        return existingField;
    }

    @JsonProperty("existing_field")
    public void setExistingField(boolean existingField) {
        this.existingField = existingField;
    }

    @JsonProperty("facilityId")
    public Object getFacilityId() {
        return facilityId;
    }

    @JsonProperty("facilityId")
    public void setFacilityId(Object facilityId) {
        this.facilityId = facilityId;
    }

    @JsonProperty("fieldCommunicatorOption")
    public boolean isFieldCommunicatorOption() {
        return fieldCommunicatorOption;
    }

    @JsonProperty("fieldCommunicatorOption")
    public void setFieldCommunicatorOption(boolean fieldCommunicatorOption) {
        this.fieldCommunicatorOption = fieldCommunicatorOption;
    }

    @JsonProperty("fieldDateOption")
    public Boolean getFieldDateOption() {
        // A null flag is reported as false. Because Jackson writes through this getter, a missing
        // flag is written as false rather than omitted.
        return this.fieldDateOption == null ? false : this.fieldDateOption;
    }

    @JsonProperty("fieldDateOption")
    public void setFieldDateOption(Boolean fieldDateOption) {
        this.fieldDateOption = fieldDateOption;
    }

    @JsonProperty("fieldLabel")
    public String getFieldLabel() {
        return fieldLabel;
    }

    @JsonProperty("fieldLabel")
    public void setFieldLabel(String fieldLabel) {
        this.fieldLabel = fieldLabel;
    }

    // Unannotated, but the field's @JsonProperty("fieldRows") still ties this accessor pair to the
    // fieldRows key.
    public String getFieldRows() {
        return fieldRows;
    }

    public void setFieldRows(String fieldRows) {
        this.fieldRows = fieldRows;
    }

    @JsonProperty("fieldRequiredOption")
    public boolean isFieldRequiredOption() {
        return fieldRequiredOption;
    }

    @JsonProperty("fieldRequiredOption")
    public void setFieldRequiredOption(boolean fieldRequiredOption) {
        this.fieldRequiredOption = fieldRequiredOption;
    }

    @JsonProperty("fieldTimeOption")
    public Boolean getFieldTimeOption() {
        // Same null-to-false rule as getFieldDateOption, including writing false for a missing
        // flag.
        return this.fieldTimeOption == null ? false : this.fieldTimeOption;
    }

    @JsonProperty("fieldTimeOption")
    public void setFieldTimeOption(Boolean fieldTimeOption) {
        this.fieldTimeOption = fieldTimeOption;
    }

    // The primitive field is autoboxed, so this never returns null and the flag is always written.
    @JsonProperty("notResizable")
    public Boolean getNotResizable() {
        return notResizable;
    }

    @JsonProperty("notResizable")
    public void setNotResizable(boolean notResizable) {
        this.notResizable = notResizable;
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

    // Consistent with equals, since only uniqueId counts. A null uniqueId hashes to 31:
    // Objects.hash wraps it in a one-element array and computes 31 * 1 + 0.
    @Override
    public int hashCode() {
        return Objects.hash(uniqueId);
    }


    // Returns the live list read from fieldOptions, or null when the JSON had none.
    public ArrayList<FieldOption> prepareFieldOptionsData() {
        return fieldOptions;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
