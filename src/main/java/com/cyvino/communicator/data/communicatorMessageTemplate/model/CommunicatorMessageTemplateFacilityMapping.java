/*
 * Describes one link between a message template and a facility as a Jackson-mapped document whose
 * fields bind to snake_case JSON keys. The facility id is set from a string through
 * StringSanitizer.decryptToLong but is read back as a long. As a BaseDocument its key is the
 * facility id. Its type id combines the document type with the template id, so mappings of
 * different templates get different type ids.
 */
package com.cyvino.communicator.data.communicatorMessageTemplate.model;

import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.base.BaseDocument;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Nulls are always serialized and keys follow the listed order. Unknown keys are skipped on read,
 * since this class declares no any-setter.
 */
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({"id", "account_id", "communicator_message_template_id", "facility_id", "is_deleted",
        "created_by_id", "created_by_name", "created_on", "updated_by_id", "updated_by_name", "updated_on"})
public class CommunicatorMessageTemplateFacilityMapping extends BaseDocument {
    // The CSV source uses this as the document type for the mapping file, and getDocumentTypeId
    // uses it as the prefix.
    public static final String DOCUMENT_TYPE = "CommunicatorMessageTemplateFacilityMapping";

    @JsonProperty("id")
    private String id;
    @JsonProperty("account_id")
    private long accountId;
    // Template and facility ids are primitive longs, so an unset one reads as 0.
    @JsonProperty("communicator_message_template_id")
    private long communicatorMessageTemplateId;
    @JsonProperty("facility_id")
    private long facilityId;
    @JsonProperty("is_deleted")
    private int isDeleted;
    @JsonProperty("created_by_id")
    private String createdById;
    @JsonProperty("created_by_name")
    private String createdByName;
    @JsonProperty("created_on")
    private String createdOn;
    // updated_by_id is held as a long here, while created_by_id is held as a String.
    @JsonProperty("updated_by_id")
    private long updatedById;
    @JsonProperty("updated_by_name")
    private String updatedByName;
    @JsonProperty("updated_on")
    private String updatedOn;

    public String getId() {
        return id;
    }

    public long getAccountId() {
        return accountId;
    }

    public long getCommunicatorMessageTemplateId() {
        return communicatorMessageTemplateId;
    }

    public long getFacilityId() {
        return facilityId;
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

    // The id is stored as given, with no StringSanitizer step, unlike the template's setId.
    public void setId(String id) {
        this.id = id;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setCommunicatorMessageTemplateId(long communicatorMessageTemplateId) {
        this.communicatorMessageTemplateId = communicatorMessageTemplateId;
    }

    // Takes the string form and stores the long returned by StringSanitizer.decryptToLong, so the
    // setter and getter types differ and getKey reflects the converted value.
    public void setFacilityId(String facilityId) {
        this.facilityId = StringSanitizer.decryptToLong(facilityId);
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

    public void setUpdatedById(long updatedById) {
        this.updatedById = updatedById;
    }

    public void setUpdatedByName(String updatedByName) {
        this.updatedByName = updatedByName;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    // Keys by facility: a facility id of 7 gives the key "7", and an unset id gives "0".
    @JsonIgnore
    @Override
    public String getKey() {
        return String.valueOf(getFacilityId());
    }

    @JsonIgnore
    @Override
    public String getValue() {
        return null;
    }

    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    // Qualifies the type by template: template id 42 gives
    // "CommunicatorMessageTemplateFacilityMapping-42", and an unset id gives the suffix "-0".
    @Override
    public String getDocumentTypeId() {
        return DOCUMENT_TYPE + "-"+ getCommunicatorMessageTemplateId();
    }

    @Override
    public String toString() {
        return "CommunicatorMessageTemplateFacilityMapping{" +
                "id='" + id + '\'' +
                ", accountId=" + accountId +
                ", communicatorMessageTemplateId=" + communicatorMessageTemplateId +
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
}
