/*
 * Jackson model of one grid column setting, keyed by colId with visibility, width and grouping
 * values. Keys outside the seven named ones are kept in a map and written back out at the top
 * level. Fields left null are omitted on output.
 */
package com.cyvino.communicator.data.associatePerson.model;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "colId",
        "hide",
        "aggFunc",
        "width",
        "pivotIndex",
        "pinned",
        "rowGroupIndex"
})
public class GridConfig {

    @JsonProperty("colId")
    private String colId;
    @JsonProperty("hide")
    private Boolean hide;
    // Typed as Object so Jackson can bind whatever JSON value arrives, such as a string, number or
    // null, without failing. Callers must check the runtime type before use, and the same applies
    // to pivotIndex, pinned and rowGroupIndex.
    @JsonProperty("aggFunc")
    private Object aggFunc;
    // Boxed so that a missing width stays null and is left out of the output instead of becoming
    // 0.
    @JsonProperty("width")
    private Integer width;
    @JsonProperty("pivotIndex")
    private Object pivotIndex;
    @JsonProperty("pinned")
    private Object pinned;
    @JsonProperty("rowGroupIndex")
    private Object rowGroupIndex;
    // Filled by setAdditionalProperty with each unmapped key, a repeated key keeping the last
    // value. getAdditionalProperties hands back this same map, not a copy.
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonProperty("aggFunc")
    public Object getAggFunc() {
        return aggFunc;
    }

    @JsonProperty("colId")
    public String getColId() {
        return colId;
    }

    @JsonProperty("hide")
    public Boolean getHide() {
        return hide;
    }

    @JsonProperty("pinned")
    public Object getPinned() {
        return pinned;
    }

    @JsonProperty("pivotIndex")
    public Object getPivotIndex() {
        return pivotIndex;
    }

    @JsonProperty("rowGroupIndex")
    public Object getRowGroupIndex() {
        return rowGroupIndex;
    }

    @JsonProperty("width")
    public Integer getWidth() {
        return width;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    @JsonProperty("aggFunc")
    public void setAggFunc(Object aggFunc) {
        this.aggFunc = aggFunc;
    }

    @JsonProperty("colId")
    public void setColId(String colId) {
        this.colId = colId;
    }

    @JsonProperty("hide")
    public void setHide(Boolean hide) {
        this.hide = hide;
    }

    @JsonProperty("pinned")
    public void setPinned(Object pinned) {
        this.pinned = pinned;
    }

    @JsonProperty("pivotIndex")
    public void setPivotIndex(Object pivotIndex) {
        this.pivotIndex = pivotIndex;
    }

    @JsonProperty("rowGroupIndex")
    public void setRowGroupIndex(Object rowGroupIndex) {
        this.rowGroupIndex = rowGroupIndex;
    }

    @JsonProperty("width")
    public void setWidth(Integer width) {
        this.width = width;
    }
}
