/*
 * Jackson model of one grid entry holding four string fields: uniqueId, divSizeClass, fieldLabel
 * and type. Unknown keys go to a map that the any-getter writes back out at the top level. Fields
 * left null are omitted when the object is serialized.
 */
package com.cyvino.communicator.data.associatePerson.model;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "uniqueId",
        "divSizeClass",
        "fieldLabel",
        "type"
})
public class GridData {

    @JsonProperty("uniqueId")
    private String uniqueId;
    @JsonProperty("divSizeClass")
    private String divSizeClass;
    @JsonProperty("fieldLabel")
    private String fieldLabel;
    @JsonProperty("type")
    private String type;
    // Kept out of direct binding. Every JSON key other than the four named ones lands here through
    // setAdditionalProperty, and getAdditionalProperties hands back this same map.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonProperty("divSizeClass")
    public String getDivSizeClass() {
        return divSizeClass;
    }

    @JsonProperty("fieldLabel")
    public String getFieldLabel() {
        return fieldLabel;
    }

    @JsonProperty("type")
    public String getType() {
        return type;
    }

    @JsonProperty("uniqueId")
    public String getUniqueId() {
        // uniqueId is stored and returned as given, with no check that it is unique or non-null.
        return uniqueId;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    @JsonProperty("divSizeClass")
    public void setDivSizeClass(String divSizeClass) {
        this.divSizeClass = divSizeClass;
    }

    @JsonProperty("fieldLabel")
    public void setFieldLabel(String fieldLabel) {
        this.fieldLabel = fieldLabel;
    }

    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }

    @JsonProperty("uniqueId")
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }
}
