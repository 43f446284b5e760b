/*
 * Jackson-mapped bean for one grid column's saved state: its id, visibility, aggregation, width,
 * pin side, and pivot and row-group positions. Known keys bind to typed fields. Any other JSON key
 * is stored in additionalProperties by the any-setter and written back out by the any-getter, so
 * unrecognised keys survive a read-then-write round trip. Output keys follow the fixed order
 * declared below.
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
import java.util.Map;

/**
 * NON_NULL omits only null reference fields; hide and width are primitives, so they are always
 * written, as false and 0 when never set.
 */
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
public class GridConfig implements Serializable {

    // Typed as Object, so whatever JSON value arrives (string, number, boolean, object or null) is
    // kept as Jackson produced it.
    @JsonProperty("aggFunc")
    private Object aggFunc;
    @JsonProperty("colId")
    private String colId;
    @JsonProperty("hide")
    private boolean hide;
    @JsonProperty("pinned")
    private Object pinned;
    @JsonProperty("pivotIndex")
    private Object pivotIndex;
    @JsonProperty("rowGroupIndex")
    private Object rowGroupIndex;
    // A primitive long, so a missing width reads back as 0 rather than null.
    @JsonProperty("width")
    private long width;
    // Ignored as a named property; its contents are written through the any-getter instead.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    // Returns the backing map itself, so changes made by a caller also change what is serialized.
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
    public long getWidth() {
        return width;
    }

    @JsonProperty("hide")
    public boolean isHide() {
        return hide;
    }

    // Called once for each key with no matching property; a repeated key overwrites the earlier
    // value.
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
    public void setHide(boolean hide) {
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
    public void setWidth(long width) {
        this.width = width;
    }

}
