/*
 * Links a document type to its parent type within an account, as a JSON record mapped by Jackson
 * that ignores unknown properties. Unlike DocumentTypeFacilityMapping, every setter stores its
 * value unchanged with no decryption or parsing. getKey returns the record's own id rather than a
 * linked id. getDocumentTypeId again appends the child document type id to the type string, and
 * getValue always returns null.
 */
package com.cyvino.communicator.data.documentType.models;

import com.cyvino.communicator.base.BaseDocument;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Model for DocumentTypeParentMapping schema
 */

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({
        "id",
        "account_id",
        "document_type_id",
        "parent_document_type_id",
        "is_deleted",
        "created_by_id",
        "created_by_name",
        "created_on",
        "updated_by_id",
        "updated_by_name",
        "updated_on"
})
public class DocumentTypeParentMapping extends BaseDocument {

    public static final String DOCUMENT_TYPE = "documentTypeParentMapping";

    @JsonProperty("id")
    private String id;
    @JsonProperty("account_id")
    private long accountId;
    // Holds the child's numeric document_type_id despite the field name; it is accessed through
    // get/setAccountDocumentTypeId.
    @JsonProperty("document_type_id")
    private long accountDocumentType;
    // A long here, whereas AccountDocumentType keeps its parent id as an int; it stays 0 when the
    // JSON leaves it out.
    @JsonProperty("parent_document_type_id")
    private long parentDocumentTypeId;
    @JsonProperty("is_deleted")
    private int isDeleted;
    @JsonProperty("created_by_id")
    private String createdById;
    @JsonProperty("created_by_name")
    private String createdByName;
    @JsonProperty("created_on")
    private String createdOn;
    // Stored as a long, while createdById is a String.
    @JsonProperty("updated_by_id")
    private long updatedById;
    @JsonProperty("updated_by_name")
    private String updatedByName;
    @JsonProperty("updated_on")
    private String updatedOn;


    // Jackson uses this no-argument constructor to create the object before it calls the setters.
    public DocumentTypeParentMapping() {
    }


    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }


    // Keys on the mapping record's own id, so two mappings for the same child and parent still
    // have separate keys.
    @Override
    @JsonIgnore
    public String getKey() {
        return getId();
    }

    @Override
    @JsonIgnore
    public String getValue() {
        return null;
    }


    // For example, child document type 9 gives "documentTypeParentMapping-9", so all parent links
    // of one child share a type id.
    @Override
    public String getDocumentTypeId() {
        return DOCUMENT_TYPE + "-" + getAccountDocumentTypeId();
    }


    public String getId() {
        return id;
    }

    public long getAccountId() {
        return accountId;
    }

    public long getAccountDocumentTypeId() {
        return accountDocumentType;
    }

    public long getParentDocumentTypeId() {
        return parentDocumentTypeId;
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

    public long getUpdatedById() {
        return updatedById;
    }

    public String getUpdatedByName() {
        return updatedByName;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }


    // Stores the id exactly as received; nothing here decrypts it.
    public void setId(String value) {
        this.id = value;
    }

    public void setAccountId(long value) {
        this.accountId = value;
    }

    public void setAccountDocumentTypeId(long value) {
        this.accountDocumentType = value;
    }

    // Takes a long directly, unlike AccountDocumentType.setParentDocumentTypeId, which decrypts
    // text and narrows it to int.
    public void setParentDocumentTypeId(long value) {
        this.parentDocumentTypeId = value;
    }

    public void setIsDeleted(int value) {
        this.isDeleted = value;
    }

    public void setCreatedById(String value) {
        this.createdById = value;
    }

    public void setCreatedByName(String value) {
        this.createdByName = value;
    }

    public void setCreatedOn(String value) {
        this.createdOn = value;
    }

    public void setUpdatedById(long value) {
        this.updatedById = value;
    }

    public void setUpdatedByName(String value) {
        this.updatedByName = value;
    }

    public void setUpdatedOn(String value) {
        this.updatedOn = value;
    }

}
