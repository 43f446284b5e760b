/*
 * Jackson model of one event-form document: an _id, a list of form sections, the owning account
 * and audit fields. Every declared property is written even when null. Any JSON key not declared
 * here is kept in additionalProperties and written back out, so a read-then-write cycle keeps
 * unknown keys. As a BaseDocument it reports "event_form" as both document type and type id, and
 * uses the _id's $oid as its key.
 */
package com.cyvino.communicator.data.formBuilder.models;

import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.base.BaseDocument;
import com.cyvino.communicator.data.utility.DateConverter;
import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({
    "_id",
    "form_data",
    "account_id",
    "created_by_id",
    "created_by_name",
    "created_on",
    "updated_by_id",
    "updated_by_name",
    "updated_on"
})
public class Form extends BaseDocument implements Serializable {

    // Matches the "event_form" string the sources pass to their storage calls and report as the
    // remote document type.
    public static final String DOCUMENT_TYPE = "event_form";
    @JsonProperty("_id")
    private Id id;
    // Stays null when the JSON has no form_data, and is then written as null because inclusion is
    // ALWAYS.
    @JsonProperty("form_data")
    private List<FormSection> formData = null;
    @JsonProperty("account_id")
    private long accountId;
    @JsonProperty("created_by_id")
    private String createdById;
    @JsonProperty("created_by_name")
    private String createdByName;
    // Only reading goes through DateConverter; the stored string is written back as it is, and
    // updated_on has no converter at all.
    @JsonProperty("created_on")
    @JsonDeserialize(converter = DateConverter.class)
    private String createdOn;
    @JsonProperty("updated_by_id")
    private String updatedById;
    @JsonProperty("updated_by_name")
    private String updatedByName;
    @JsonProperty("updated_on")
    private String updatedOn;
    // Holds every undeclared JSON key. The getter returns this live map, so changes made through
    // it are serialized.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("account_id")
    public long getAccountId() {
        return accountId;
    }

    // The JSON value arrives as a string and goes through StringSanitizer.decrypt, and the result
    // must be a decimal long. A result like "12a" makes Long.parseLong throw NumberFormatException
    // and fails the read. The getter returns the parsed long, so serialization writes a number
    // rather than the string that was received.
    @JsonProperty("account_id")
    public void setAccountId(String accountId) {
        this.accountId = Long.parseLong(StringSanitizer.decrypt(accountId));
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    @JsonProperty("created_by_id")
    public String getCreatedById() {
        return createdById;
    }

    @JsonProperty("created_by_id")
    public void setCreatedById(String createdById) {
        this.createdById = createdById;
    }

    @JsonProperty("created_by_name")
    public String getCreatedByName() {
        return createdByName;
    }

    @JsonProperty("created_by_name")
    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    @JsonProperty("created_on")
    public String getCreatedOn() {
        return createdOn;
    }

    @JsonProperty("created_on")
    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    @JsonProperty("form_data")
    public List<FormSection> getFormData() {
        return formData;
    }

    @JsonProperty("form_data")
    public void setFormData(List<FormSection> formData) {
        this.formData = formData;
    }

    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    @JsonProperty("_id")
    public Id getId() {
        return id;
    }

    @JsonProperty("_id")
    public void setId(Id id) {
        this.id = id;
    }

    // Returns the same constant as getDocumentType.
    @Override
    public String getDocumentTypeId() {
        return DOCUMENT_TYPE;
    }

    // Ignored by Jackson so it is never written; it always returns null.
    @Override
    @JsonIgnore

    public String getValue() {
        return null;
    }

    @JsonProperty("updated_by_id")
    public String getUpdatedById() {
        return updatedById;
    }

    @JsonProperty("updated_by_id")
    public void setUpdatedById(String updatedById) {
        this.updatedById = updatedById;
    }

    @JsonProperty("updated_by_name")
    public String getUpdatedByName() {
        return updatedByName;
    }

    @JsonProperty("updated_by_name")
    public void setUpdatedByName(String updatedByName) {
        this.updatedByName = updatedByName;
    }

    @JsonProperty("updated_on")
    public String getUpdatedOn() {
        return updatedOn;
    }

    @JsonProperty("updated_on")
    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    // Requires _id to be set: with no _id, getId() is null and this throws NullPointerException.
    @Override
    @JsonIgnore
    public String getKey() {
        return getId().get$oid();
    }
}
