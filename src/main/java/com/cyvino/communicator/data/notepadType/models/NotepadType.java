/*
 * Maps one notepad type to and from JSON, using the snake_case names listed in the property order.
 * The id and parent id setters pass their input through StringSanitizer and store the result, so
 * the fields hold converted values rather than the raw JSON text. A JSON property with no matching
 * field goes into a side map through the any-setter, and the any-getter writes it back out, so it
 * survives a read and write. The base-class overrides map key, nested id, option name, parent id
 * and value onto the id, notepad type and parent id fields.
 */
package com.cyvino.communicator.data.notepadType.models;

import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.base.usecase.BaseNestedDocument;
import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;

/**
 * With ALWAYS inclusion, every listed property is written even when its value is null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({
        "id",
        "account_id",
        "notepad_type",
        "description",
        "parent_notepad_type_id",
        "is_deleted",
        "created_by_id",
        "created_by_name",
        "created_on",
        "updated_by_id",
        "updated_by_name",
        "updated_on"
})

public class NotepadType extends BaseNestedDocument {
    // Both getDocumentType and getDocumentTypeId return this constant, so all notepad types share
    // one type id; the mapping classes build theirs per notepad type.
    public static final String DOCUMENT_TYPE = "notepadType";

    @JsonProperty("id")
    private String id;
    @JsonProperty("account_id")
    private long accountId;
    @JsonProperty("notepad_type")
    private String notepadType;
    @JsonProperty("description")
    private String description;
    // Stored as a long even though its setter takes text; it stays 0 if never set.
    @JsonProperty("parent_notepad_type_id")
    private long parentNotepadTypeId;
    @JsonProperty("is_deleted")
    private int isDeleted;
    @JsonProperty("created_by_id")
    private long createdById;
    @JsonProperty("created_by_name")
    private String createdByName;
    @JsonProperty("created_on")
    private String createdOn;
    @JsonProperty("updated_by_id")
    private long updatedById;
    @JsonProperty("updated_by_name")
    private String updatedByName;
    @JsonProperty("updated_on")
    private String updatedOn;

    // Keyed by JSON property name; a repeated name replaces the earlier value. It is created when
    // the object is made, so the any-setter never finds it null.
    private HashMap<String, Object> mOther = new HashMap<String, Object>();


    public long getAccountId() {
        return accountId;
    }

    public long getCreatedById() {
        return createdById;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    // JsonIgnore keeps the key from being written as an extra property. The key is the id as it
    // was stored after decrypt.
    @Override
    @JsonIgnore
    public String getKey() {
        return getId();
    }

    @Override
    public String getNestedId() {
        return getId();
    }

    public String getNotepadType() {
        return notepadType;
    }

    // The option name and getValue both return the notepad type text, so the label and the value
    // are the same string.
    @Override
    public String getOptionName() {
        return getNotepadType();
    }

    @Override
    public long getParentId() {
        return getParentNotepadTypeId();
    }

    public long getParentNotepadTypeId() {
        return parentNotepadTypeId;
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

    @Override
    @JsonIgnore
    public String getValue() {
        return getNotepadType();
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setCreatedById(long createdById) {
        this.createdById = createdById;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    // Stores what StringSanitizer.decrypt returns, not the given text, so getId, getKey and
    // getNestedId all give the converted id.
    public void setId(String id) {
        this.id = StringSanitizer.decrypt(id);
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setNotepadType(String notepadType) {
        this.notepadType = notepadType;
    }

    // Takes text and stores a long through StringSanitizer.decryptToLong. JSON deserialization reaches
    // the field through this String setter.
    public void setParentNotepadTypeId(String parentNotepadTypeId) {
        this.parentNotepadTypeId = StringSanitizer.decryptToLong(parentNotepadTypeId);
    }

    public void setUpdatedById(long updatedById) {
        this.updatedById = updatedById;
    }

    public void setUpdatedByName(String updatedByName) {
        this.updatedByName = updatedByName;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    @JsonAnySetter
    public void setmOther(String name, Object value) {
        this.mOther.put(name, value);
    }

    // Returns the live map, not a copy, so later changes by callers appear in the next
    // serialization, where each entry becomes a top-level property.
    @Override
    @JsonAnyGetter
    public HashMap<String, Object> getOther() {
        return this.mOther;
    }

    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    @Override
    public String getDocumentTypeId() {
        return DOCUMENT_TYPE;
    }

    // Fixed for every notepad type: a count of 0 here, and an empty protocol string below.
    @Override
    public int getHowMany() {
        return 0;
    }

    @Override
    public String getProtocolToHandleMessage() {
        return "";
    }
}
