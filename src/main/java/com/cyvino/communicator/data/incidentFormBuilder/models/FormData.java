/*
 * Serializable Jackson model holding a department id, a department name and an integer status. Any
 * other JSON properties are collected into a map and written back out beside them. Include.ALWAYS
 * writes the department fields even when they are null.
 */
package com.cyvino.communicator.data.incidentFormBuilder.models;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.ALWAYS)
public class FormData implements Serializable {
    public static String DOCUMENT_TYPE = "formData";

    @JsonProperty("department_id")
    private String departmentId;
    @JsonProperty("department_name")
    private String departmentName;
    @JsonProperty("status")
    private int status;
    /**
     * Excluded as a normal property. Its entries are written through the any-getter below.
     * LinkedHashMap keeps unknown keys in the order they were added, so they are written back in
     * that order.
     */
    @JsonIgnore
    private Map<String, Object> other = new LinkedHashMap<>();

    public String getDepartmentId() {
        return departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    @JsonAnyGetter
    public Map<String, Object> getOther() {
        return other;
    }

    public int getStatus() {
        return status;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    @JsonAnySetter
    public void setOther(String name, Object value) {
        // Adds to whatever map is current. After setOther(Map) this writes into the caller's map.
        this.other.put(name, value);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Replaces the whole map. A null argument would make the single-entry setter fail.
     */
    @JsonAnySetter
    public void setOther(Map<String, Object> other) {
        this.other = other;
    }

}
