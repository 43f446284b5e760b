/*
 * Describes one message template as a Jackson-mapped document, binding snake_case JSON keys to
 * private fields through @JsonProperty and exposing them through getters and setters. Keys with no
 * matching field are kept in the public other map by the any-setter. The id passes through
 * StringSanitizer.decrypt when it is set. As a BaseDocument it supplies its id as key, no value,
 * and the fixed document type for both the type and the type id.
 */
package com.cyvino.communicator.data.communicatorMessageTemplate.model;

import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.base.BaseDocument;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * Include.ALWAYS writes every property even when it is null, and the property order fixes the
 * sequence of keys on serialization, starting with id and account_id.
 */
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({"id", "account_id", "communicator_message_template_name", "content", "original_content",
        "incident", "request", "message", "is_deleted", "created_by_id", "created_by_name", "created_on",
        "updated_by_id", "updated_by_name", "updated_on"})
public class CommunicatorMessageTemplate extends BaseDocument {
    // The CSV and remote sources use this as the template document type, and both getDocumentType
    // and getDocumentTypeId return it.
    public static final String DOCUMENT_TYPE = "communicatorMessageTemplate";

    @JsonProperty("id")
    private String id;
    // This is a primitive long, so a record without account_id keeps 0 rather than null.
    @JsonProperty("account_id")
    private long accountId;
    @JsonProperty("communicator_message_template_name")
    private String communicatorMessageTemplateName;
    @JsonProperty("content")
    private String content;
    @JsonProperty("original_content")
    private String originalContent;
    // incident, request, message and is_deleted are primitive ints, so each stays 0 when its key
    // is absent.
    @JsonProperty("incident")
    private int incident;
    @JsonProperty("request")
    private int request;
    @JsonProperty("message")
    private int message;
    @JsonProperty("is_deleted")
    private int isDeleted;
    @JsonProperty("created_by_id")
    private String createdById;
    @JsonProperty("created_by_name")
    private String createdByName;
    @JsonProperty("created_on")
    private String createdOn;
    @JsonProperty("updated_by_id")
    private String updatedById;
    @JsonProperty("updated_by_name")
    private String updatedByName;
    @JsonProperty("updated_on")
    private String updatedOn;
    // This map is public and mutable; setOther adds to it, and a repeated key replaces the earlier
    // value because it is a HashMap.
    public Map<String, Object> other = new HashMap<>();

    public String getId() {
        return id;
    }

    public long getAccountId() {
        return accountId;
    }

    public String getCommunicatorMessageTemplateName() {
        return communicatorMessageTemplateName;
    }

    public String getContent() {
        return content;
    }

    public String getOriginalContent() {
        return originalContent;
    }

    public int getIncident() {
        return incident;
    }

    public int getRequest() {
        return request;
    }

    public int getMessage() {
        return message;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public String getCreatedById() {
        return createdById;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getUpdatedById() {
        return updatedById;
    }

    public String getUpdatedByName() {
        return updatedByName;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public Map<String, Object> getOther() {
        return other;
    }

    // The stored id is the output of StringSanitizer.decrypt, not the raw argument. Jackson binds
    // "id" through this setter, so getId and getKey return the processed form.
    public void setId(String id) {
        this.id = StringSanitizer.decrypt(id);
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setCommunicatorMessageTemplateName(String communicatorMessageTemplateName) {
        this.communicatorMessageTemplateName = communicatorMessageTemplateName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOriginalContent(String originalContent) {
        this.originalContent = originalContent;
    }

    public void setIncident(int incident) {
        this.incident = incident;
    }

    public void setRequest(int request) {
        this.request = request;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setCreatedById(String createdById) {
        this.createdById = createdById;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setUpdatedById(String updatedById) {
        this.updatedById = updatedById;
    }

    public void setUpdatedByName(String updatedByName) {
        this.updatedByName = updatedByName;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    // This is the any-setter target for JSON keys not bound to a declared property, and each
    // key-value pair is put into other.
    @JsonAnySetter
    public void setOther(String parameter, Object value) {
        other.put(parameter, value);
    }

    // This is excluded from JSON and always returns null for this model.
    @JsonIgnore
    @Override
    public String getValue() {
        return null;
    }

    // The key is the id as processed by setId, so templates whose processed ids are equal share a
    // key.
    @JsonIgnore
    @Override
    public String getKey() {
        return getId();
    }

    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    // Unlike the facility mapping, the type id here is not qualified per record and simply equals
    // DOCUMENT_TYPE.
    @Override
    public String getDocumentTypeId() {
        return DOCUMENT_TYPE;
    }

    // Lists every declared field but leaves out the other map.
    @Override
    public String toString() {
        return "CommunicatorMessageTemplate{" +
                "id='" + id + '\'' +
                ", accountId=" + accountId +
                ", communicatorMessageTemplateName='" + communicatorMessageTemplateName + '\'' +
                ", content='" + content + '\'' +
                ", originalContent='" + originalContent + '\'' +
                ", incident=" + incident +
                ", request=" + request +
                ", message=" + message +
                ", isDeleted=" + isDeleted +
                ", createdById=" + createdById +
                ", createdByName='" + createdByName + '\'' +
                ", createdOn='" + createdOn + '\'' +
                ", updatedById=" + updatedById +
                ", updatedByName='" + updatedByName + '\'' +
                ", updatedOn='" + updatedOn + '\'' +
                '}';
    }
}
