/*
 * Maps a department record to and from JSON with Jackson and also exposes it as a nested document
 * through the BaseNestedDocument overrides. All named fields are strings. Any JSON key without a
 * matching property is kept in one map that both getAdditionalProperties and getOther return. The
 * id is decrypted as it is set, so getId, getKey and getNestedId all yield the decrypted value.
 * getOptionName and getValue both yield the department name.
 */
package com.cyvino.communicator.data.user.models;

import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.base.usecase.BaseNestedDocument;
import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * NON_NULL drops null fields when writing JSON, and the property order fixes the order of the keys
 * that are written.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "module_id",
        "id",
        "department",
        "report_from",
        "default_report_from",
        "can_view",
        "display_in_contacts",
        "display_on_communicator",
        "default_department"
})
public class Department extends BaseNestedDocument implements Serializable {
    // Returned by both getDocumentType and getDocumentTypeId, so the two never differ.
    public static final String DOCUMENT_TYPE = "department";

    @JsonProperty("module_id")
    private String moduleId;
    @JsonProperty("id")
    private String id;
    @JsonProperty("department")
    private String department;
    @JsonProperty("report_from")
    private String reportFrom;
    @JsonProperty("default_report_from")
    private String defaultReportFrom;
    @JsonProperty("can_view")
    private String canView;
    @JsonProperty("display_in_contacts")
    private String displayInContacts;
    @JsonProperty("display_on_communicator")
    private String displayOnCommunicator;
    @JsonProperty("default_department")
    private String defaultDepartment;
    // Collects every incoming key not bound to a named property; @JsonAnyGetter writes these
    // entries back out as top-level keys.
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("module_id")
    public String getModuleId() {
        return moduleId;
    }

    @JsonProperty("module_id")
    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    @JsonProperty("id")
    public String getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(String id) {
        // Jackson calls this setter while reading, so the field holds StringSanitizer.decrypt's
        // output, not the raw JSON value. Passing an already decrypted id here runs it through
        // decrypt a second time.
        this.id = StringSanitizer.decrypt(id);
    }

    @JsonProperty("department")
    public String getDepartment() {
        return department;
    }

    @JsonProperty("department")
    public void setDepartment(String department) {
        this.department = department;
    }

    @JsonProperty("report_from")
    public String getReportFrom() {
        return reportFrom;
    }

    @JsonProperty("report_from")
    public void setReportFrom(String reportFrom) {
        this.reportFrom = reportFrom;
    }

    @JsonProperty("default_report_from")
    public String getDefaultReportFrom() {
        return defaultReportFrom;
    }

    @JsonProperty("default_report_from")
    public void setDefaultReportFrom(String defaultReportFrom) {
        this.defaultReportFrom = defaultReportFrom;
    }

    @JsonProperty("can_view")
    public String getCanView() {
        return canView;
    }

    @JsonProperty("can_view")
    public void setCanView(String canView) {
        this.canView = canView;
    }

    @JsonProperty("display_in_contacts")
    public String getDisplayInContacts() {
        return displayInContacts;
    }

    @JsonProperty("display_in_contacts")
    public void setDisplayInContacts(String displayInContacts) {
        this.displayInContacts = displayInContacts;
    }

    @JsonProperty("display_on_communicator")
    public String getDisplayOnCommunicator() {
        return displayOnCommunicator;
    }

    @JsonProperty("display_on_communicator")
    public void setDisplayOnCommunicator(String displayOnCommunicator) {
        this.displayOnCommunicator = displayOnCommunicator;
    }

    @JsonProperty("default_department")
    public String getDefaultDepartment() {
        return defaultDepartment;
    }

    @JsonProperty("default_department")
    public void setDefaultDepartment(String defaultDepartment) {
        this.defaultDepartment = defaultDepartment;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map, not a copy, so a caller's changes appear in later serialization.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // A repeated key replaces the earlier value.
        this.additionalProperties.put(name, value);
    }

    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    @Override
    public String getOptionName() {
        return getDepartment();
    }

    @Override
    public String getNestedId() {
        return getId();
    }

    @Override
    public Map<String, Object> getOther() {
        // The same map instance as getAdditionalProperties.
        return this.additionalProperties;
    }

    @Override
    public String getKey() {
        return getId();
    }

    @Override
    public String getValue() {
        return getDepartment();
    }

    // This and the next three overrides return fixed values (0, null, 0) whatever the object's
    // state.
    @Override
    public int getHowMany() {
        return 0;
    }

    @Override
    public String getProtocolToHandleMessage() {
        return null;
    }

    @Override
    public long getParentId() {
        return 0;
    }

    @Override
    public String getDocumentTypeId() {
        return DOCUMENT_TYPE;
    }
}
