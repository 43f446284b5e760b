/*
 * Maps one link between a section and its parent section to and from JSON with Jackson. The ids
 * are plain longs stored as given, and the document type id joins the type with the section id,
 * giving one id per section.
 */
package com.cyvino.communicator.data.sections.models;

import com.cyvino.communicator.base.BaseDocument;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Unknown JSON properties are dropped, since there is no any-setter; null fields are still
 * written.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder(value = {"id", "account_id", "section_id", "parent_section_id", "is_deleted",
        "created_by_id", "created_by_name", "created_on", "updated_by_id", "updated_by_name",
        "updated_on"
})
public class SectionParentMapping extends BaseDocument {
    public static final String DOCUMENT_TYPE = "sectionParentMapping";
    @JsonProperty("id")
    private String id;
    @JsonProperty("account_id")
    private long accountId;
    @JsonProperty("section_id")
    private long sectionId;
    @JsonProperty("parent_section_id")
    private long parentSectionId;
    @JsonProperty("is_deleted")
    private int isDeleted;
    @JsonProperty("created_by_id")
    private String createdById;
    @JsonProperty("created_by_name")
    private String createdByName;
    @JsonProperty("created_on")
    private String createdOn;
    // This field is a long, while createdById is a String.
    @JsonProperty("updated_by_id")
    private long updatedById;
    @JsonProperty("updated_by_name")
    private String updatedByName;
    @JsonProperty("updated_on")
    private String updatedOn;

    @Override
    @JsonIgnore
    public String getKey() {
        return getId();
    }

    @Override
    @JsonIgnore
    public String getValue() {
        // Always null, so this mapping has no display value.
        return null;
    }

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public long getSectionId() {
        return sectionId;
    }

    // Unlike Section, the setters take numbers as they are, with no decryption.
    public void setSectionId(long sectionId) {
        this.sectionId = sectionId;
    }

    public long getParentSectionId() {
        return parentSectionId;
    }

    public void setParentSectionId(long parentSectionId) {
        this.parentSectionId = parentSectionId;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getCreatedById() {
        return createdById;
    }

    public void setCreatedById(String createdById) {
        this.createdById = createdById;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public long getUpdatedById() {
        return updatedById;
    }

    public void setUpdatedById(long updatedById) {
        this.updatedById = updatedById;
    }

    public String getUpdatedByName() {
        return updatedByName;
    }

    public void setUpdatedByName(String updatedByName) {
        this.updatedByName = updatedByName;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    @Override
    public String getDocumentTypeId() {
        // With sectionId 42 this gives "sectionParentMapping-42"; if the section id is never set
        // it gives "sectionParentMapping-0".
        return DOCUMENT_TYPE + "-" + getSectionId();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        // Stored as given, without the decryption Section.setId applies.
        this.id = id;
    }
}
