/*
 * Holds the link between one note template and one facility as a stored JSON document. The remote
 * data source builds one per fetched template and fills in the account, template id, facility and
 * deletion flag. The facility id is the document key. The type id joins the document type with the
 * template id, so all mappings of one template share a type id.
 */
package com.cyvino.communicator.data.noteTemplate.model;

import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.base.BaseDocument;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Uses the same Jackson setup as the template class but has no any-setter, so unknown keys are
 * dropped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({
        "id",
        "account_id",
        "note_template_id",
        "facility_id",
        "is_deleted",
        "created_by_id",
        "created_by_name",
        "created_on",
        "updated_by_id",
        "updated_by_name",
        "updated_on"
})
public class NoteTemplateFacilityMapping extends BaseDocument {

    // Used as the prefix of getDocumentTypeId and returned as is by getDocumentType.
    public final static String DOCUMENT_TYPE = "noteTemplateFacilityMapping";
    @JsonProperty("id")
    private String id;

    @JsonProperty("account_id")
    private long accountId;

    // Set by the remote source from the template id passed through StringSanitizer.decryptToLong.
    @JsonProperty("note_template_id")
    private long noteTemplateId;

    // Stored as a long but set from a String through StringSanitizer.decryptToLong.
    @JsonProperty("facility_id")
    private long facilityId;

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

    public long getAccountId() {
        return accountId;
    }

    // For note template id 42 this gives "noteTemplateFacilityMapping-42". Every mapping of one
    // template shares this value, and an unset template id gives the suffix 0.
    @Override
    public String getDocumentTypeId() {
        return DOCUMENT_TYPE + "-" + getNoteTemplateId();
    }

    public long getFacilityId() {
        return facilityId;
    }

    public String getId() {
        return id;
    }

    // Excluded from JSON. Facility 7 gives the key "7", and an unset facility gives "0", so unset
    // mappings share one key.
    @JsonIgnore
    @Override
    public String getKey() {
        return String.valueOf(getFacilityId());
    }

    public long getNoteTemplateId() {
        return noteTemplateId;
    }

    // Excluded from JSON and always null.
    @JsonIgnore
    @Override
    public String getValue() {
        return null;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    // Takes text and stores the long returned by decryptToLong. The remote source passes
    // String.valueOf of the template's facility_id value.
    public void setFacilityId(String facilityId) {
        this.facilityId = StringSanitizer.decryptToLong(facilityId);
    }

    // Stored as given, unlike NoteTemplate.setId, which decrypts.
    public void setId(String id) {
        this.id = id;
    }

    public void setNoteTemplateId(long noteTemplateId) {
        this.noteTemplateId = noteTemplateId;
    }

    @Override
    public String toString() {
        return "NoteTemplateFacilityMapping{" +
                "id='" + id + '\'' +
                ", accountId=" + accountId +
                ", noteTemplateId=" + noteTemplateId +
                ", facilityId=" + facilityId +
                ", isDeleted=" + isDeleted +
                ", createdById=" + createdById +
                ", createdByName='" + createdByName + '\'' +
                ", createdOn='" + createdOn + '\'' +
                ", updatedById=" + updatedById +
                ", updatedByName='" + updatedByName + '\'' +
                ", updatedOn='" + updatedOn + '\'' +
                '}';
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    // Holds the template's is_deleted value when the mapping is built by the remote source.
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

    @Override
    public String getDocumentType() {
        return NoteTemplateFacilityMapping.DOCUMENT_TYPE;
    }
}
