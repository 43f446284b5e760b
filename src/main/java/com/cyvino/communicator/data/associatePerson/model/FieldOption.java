/*
 * Models one selectable option in a tree of options, bound to JSON by Jackson and exposed through
 * the BaseDocument accessors. Each option holds its children in childs. Reading them through
 * getChilds stamps each child with a breadcrumb path built from this option's own hierarchy and
 * value, so paths fill in level by level as a caller walks the tree from the root. Identity rests
 * on id plus the department_id entry of the extra properties, and id passes through
 * StringSanitizer.decrypt whenever it is set.
 */
package com.cyvino.communicator.data.associatePerson.model;

import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.base.BaseDocument;
import com.cyvino.communicator.base.usecase.BaseNestedDocument;
import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "optionName",
        "editMode",
        "childs"
})
public class FieldOption extends BaseDocument implements Serializable {

    @JsonProperty("id")
    private String id;
    @JsonProperty("value")
    private String optionName;
    @JsonProperty("editMode")
    private Boolean editMode;
    private String row;
    private int level;
    // Breadcrumb prefix for this option, empty for a root. The parent's getChilds overwrites it,
    // so it only reflects the full path once every ancestor above it has been read.
    @JsonProperty("hierarchy")
    private String hierarchy = "";
    @JsonProperty("childs")
    private ArrayList<FieldOption> childs = new ArrayList<>();
    // Starts as "0" until setParentId is called.
    private String parentId = "0";
    @JsonProperty("isHowMany")
    private int isHowMany;
    // Starts at 1 and is read and written as the JSON key "count". The isHowMany and
    // howManyInString fields beside it have no defaults.
    @JsonProperty("count")
    private long howManyCount = 1;
    private String howManyInString;
    // Excluded from JSON; holds whatever nested document a caller attaches through setModelData.
    @JsonIgnore
    private BaseNestedDocument mModelData;
    // Catches every JSON key not bound to a field, and the any-getter writes these back out as
    // top-level keys. Its department_id entry is read by equals and hashCode.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    public FieldOption() {
    }

    // Prefixes every child's hierarchy with this option's path before handing the list out.
    private ArrayList<FieldOption> getChildWithHierarchy() {
        for (int i = 0; i < childs.size(); i++) {
            // For a parent with hierarchy "Region > " and value "East", every child gets "Region >
            // East > ". The loop mutates the shared child objects in place and runs again on every
            // call.
            childs.get(i).setHierarchy(getHierarchy() + getValue() + " > ");
        }
        return childs;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FieldOption that = (FieldOption) o;
        // Two options with the same id but different department_id values are unequal. When both
        // lack department_id they compare equal on id alone, since Objects.equals treats two nulls
        // as equal.
        return Objects.equals(id, that.id) &&
                Objects.equals(additionalProperties.get("department_id"), that.additionalProperties.get("department_id"));
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Returns the live list after rewriting each child's hierarchy. Jackson reads childs through
    // this getter, so writing a tree to JSON also sets every path on the way down.
    public ArrayList<FieldOption> getChilds() {
        return getChildWithHierarchy();
    }

    @Override
    public String getDocumentType() {
        // Document type and value both come from the option name, so changing setOptionName
        // changes both.
        return getValue();
    }

    @Override
    public String getDocumentTypeId() {
        return getId();
    }

    @JsonProperty("editMode")
    public Boolean getEditMode() {
        return editMode;
    }

    public String getHierarchy() {
        return hierarchy;
    }

    public long getHowManyCount() {
        return howManyCount;
    }

    public String getHowManyInString() {
        return howManyInString;
    }

    @JsonProperty("id")
    public String getId() {
        return id;
    }

    public int getIsHowMany() {
        return isHowMany;
    }

    @Override
    public String getKey() {
        return getId();
    }

    public int getLevel() {
        return level;
    }

    public BaseNestedDocument getModelData() {
        return mModelData;
    }

    @JsonProperty("value")
    public String getOptionName() {
        return optionName;
    }

    public String getParentId() {
        return parentId;
    }

    @Override
    public String getSubValue() {
        return "";
    }

    public String getRow() {
        return row;
    }

    @Override
    public String getValue() {
        return getOptionName();
    }

    @Override
    public int hashCode() {
        // Hashes the same two values that equals compares, so equal options always produce the
        // same hash.
        return Objects.hash(id, additionalProperties.get("department_id"));
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    // Replaces the list reference. The new children keep their old hierarchy until getChilds is
    // next called.
    public void setChilds(ArrayList<FieldOption> childs) {
        this.childs = childs;
    }

    @JsonProperty("editMode")
    public void setEditMode(Boolean editMode) {
        this.editMode = editMode;
    }

    public void setHierarchy(String hierarchy) {
        this.hierarchy = hierarchy;
    }

    public void setHowManyCount(long howManyCount) {
        this.howManyCount = howManyCount;
    }

    public void setHowManyInString(String howManyInString) {
        this.howManyInString = howManyInString;
    }

    @JsonProperty("id")
    public void setId(String id) {
        // The incoming id is run through StringSanitizer.decrypt, so getId, getKey and
        // getDocumentTypeId return the transformed value rather than the raw JSON string.
        this.id = StringSanitizer.decrypt(id);
    }

    public void setIsHowMany(int isHowMany) {
        this.isHowMany = isHowMany;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setModelData(BaseNestedDocument nestedDocument) {
        this.mModelData = nestedDocument;
    }

    @JsonProperty("optionName")
    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setRow(String row) {
        this.row = row;
    }

    @Override
    public String toString() {
        // Renders as "id - name - parentId", for example "7 - Sales - 0" for a root option whose
        // id is 7.
        return getId() + " - " + getOptionName() + " - " + getParentId();
    }

    @JsonAnySetter
    public void setAdditionalProperty(Map<String, Object> additionalProperties) {
        // Merges a whole map into the extra properties. Keys already present are overwritten by
        // the incoming values.
        this.additionalProperties.putAll(additionalProperties);
    }
}
