/*
 * Holds one note template record, mapped to and from JSON with Jackson, and stored as a document
 * through the BaseDocument overrides. Declared properties bind by their snake_case JSON names, and
 * every other key goes into an extra-property map. The id is decrypted as it is set. The document
 * key is that id, and the type and type id are both the fixed document type string.
 */
package com.cyvino.communicator.data.noteTemplate.model;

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
 * Unknown keys do not fail deserialization, and because an any-setter is present they are passed
 * to it. ALWAYS writes null properties as well, and the listed order fixes the order of the
 * output.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({
        "id",
        "account_id",
        "note_template_name",
        "content",
        "original_content",
        "ims",
        "request_tracker",
        "activity_log",
        "notepad",
        "is_deleted",
        "created_by_id",
        "created_by_name",
        "created_on",
        "updated_by_id",
        "updated_by_name",
        "updated_on"
})
public class NoteTemplate extends BaseDocument {

    // Returned by both getDocumentType and getDocumentTypeId here and by the remote data source,
    // so all templates share one type id.
    public final static String DOCUMENT_TYPE = "noteTemplate";

    // Jackson sets this through setId, so the stored id is the decrypted form of the JSON value.
    @JsonProperty("id")
    private String id;

    @JsonProperty("account_id")
    private long accountId;

    @JsonProperty("note_template_name")
    private String noteTemplateName;

    @JsonProperty("content")
    private String content;

    @JsonProperty("original_content")
    private String originalContent;

    @JsonProperty("ims")
    private int ims;

    @JsonProperty("request_tracker")
    private int request_tracker;

    @JsonProperty("activity_log")
    private int activity_log;

    @JsonProperty("notepad")
    private int notepad;

    // Copied unchanged into the facility mapping built from this template.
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

    // Collects each JSON key that has no declared property, such as facility_id, which the remote
    // source reads to build facility mappings. getOther is public and not ignored, so the map is
    // also written back out under the name other.
    public Map<String, Object> other = new HashMap<String, Object>();

    public long getAccountId() {
        return accountId;
    }

    public String getId() {
        return id;
    }

    // Excluded from JSON. The key is the id as stored, which is after decryption.
    @JsonIgnore
    @Override
    public String getKey() {
        return getId();
    }

    // getId and getKey return what StringSanitizer.decrypt produced, not the argument passed in.
    public void setId(String id) {
        this.id = StringSanitizer.decrypt(id);
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public String getNoteTemplateName() {
        return noteTemplateName;
    }

    public void setNoteTemplateName(String noteTemplateName) {
        this.noteTemplateName = noteTemplateName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOriginalContent() {
        return originalContent;
    }

    public void setOriginalContent(String originalContent) {
        this.originalContent = originalContent;
    }

    public int getIms() {
        return ims;
    }

    public void setIms(int ims) {
        this.ims = ims;
    }

    public int getRequest_tracker() {
        return request_tracker;
    }

    public void setRequest_tracker(int request_tracker) {
        this.request_tracker = request_tracker;
    }

    public int getActivity_log() {
        return activity_log;
    }

    public void setActivity_log(int activity_log) {
        this.activity_log = activity_log;
    }

    public int getNotepad() {
        return notepad;
    }

    public void setNotepad(int notepad) {
        this.notepad = notepad;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public long getCreatedById() {
        return createdById;
    }

    public void setCreatedById(long createdById) {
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

    // Jackson calls this once for each unmatched key, and a repeated key replaces the earlier
    // value.
    @JsonAnySetter
    public void setOther(String key, Object value) {
        this.other.put(key, value);
    }

    public Map<String, Object> getOther() {
        return other;
    }

    // Excluded from JSON and always null.
    @JsonIgnore
    @Override
    public String getValue() {
        return null;
    }

    // Prints the content and original content in full, so the output grows with the template text.
    @Override
    public String toString() {
        return "NoteTemplate{" +
                "id='" + id + '\'' +
                ", accountId=" + accountId +
                ", note_template_name='" + noteTemplateName + '\'' +
                ", content='" + content + '\'' +
                ", originalContent='" + originalContent + '\'' +
                ", ims=" + ims +
                ", request_tracker=" + request_tracker +
                ", activity_log=" + activity_log +
                ", notepad=" + notepad +
                ", isDeleted=" + isDeleted +
                ", createdById=" + createdById +
                ", createdByName='" + createdByName + '\'' +
                ", createdOn='" + createdOn + '\'' +
                ", updatedById=" + updatedById +
                ", updatedByName='" + updatedByName + '\'' +
                ", updatedOn='" + updatedOn + '\'' +
                '}';
    }

    @Override
    public String getDocumentType() {
        return NoteTemplate.DOCUMENT_TYPE;
    }

    // Returns the same string as getDocumentType. The mapping class differs, because its type id
    // adds the note template id.
    @Override
    public String getDocumentTypeId() {
        return NoteTemplate.DOCUMENT_TYPE;
    }

}
