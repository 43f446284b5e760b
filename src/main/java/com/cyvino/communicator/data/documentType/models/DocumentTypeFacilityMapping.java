/*
 * Links one document type to one facility within an account, as a JSON record mapped by Jackson
 * that ignores unknown properties. The facility id is the key: it arrives as text, and
 * setFacilityId decrypts it and parses it into a long. getDocumentTypeId folds the linked document
 * type id into the type string, so each document type yields its own type id. getValue always
 * returns null.
 */
package com.cyvino.communicator.data.documentType.models;

import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.base.BaseDocument;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Model for DocumentTypeFacilityMapping schema
 */

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({
        "id",
        "account_id",
        "document_type_id",
        "facility_id",
        "is_deleted",
        "created_by_id",
        "created_by_name",
        "created_on",
        "updated_by_id",
        "updated_by_name",
        "updated_on"


})
public class DocumentTypeFacilityMapping extends BaseDocument {

    // Base string that getDocumentTypeId extends with the document type id.
    public static final String DOCUMENT_TYPE = "documentTypeFacilityMapping";

    @JsonProperty("id")
    private String id;
    @JsonProperty("account_id")
    private long accountId;
    // Despite its name, this holds the numeric document_type_id; it is reached through
    // getAccountDocumentTypeId and setAccountDocumentTypeId.
    @JsonProperty("document_type_id")
    private long accountDocumentType;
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
    // Stored as a long here, while createdById is a String.
    @JsonProperty("updated_by_id")
    private long updatedById;
    @JsonProperty("updated_by_name")
    private String updatedByName;
    @JsonProperty("updated_on")
    private String updatedOn;


    public DocumentTypeFacilityMapping() {
    }


    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    // Uses the facility id as a decimal string, for example 305 becomes "305", so mappings for the
    // same facility share a key.
    @Override
    @JsonIgnore
    public String getKey() {
        return String.valueOf(getFacilityId());
    }

    @Override
    @JsonIgnore
    public String getValue() {
        return null;
    }


    // For example, document type id 42 gives "documentTypeFacilityMapping-42"; an unset id stays 0
    // and gives "documentTypeFacilityMapping-0".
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


    // Stores the id exactly as given, with no decryption, unlike AccountDocumentType.setId.
    public void setId(String value) {
        this.id = value;
    }

    public void setAccountId(long value) {
        this.accountId = value;
    }

    public void setAccountDocumentTypeId(long value) {
        this.accountDocumentType = value;
    }

    // Decrypts the text with StringSanitizer.decrypt and then parses it as base 10, so a decrypted
    // "17" becomes 17L. Text that is not a valid long makes Long.parseLong throw
    // NumberFormatException.
    public void setFacilityId(String sValue) {
        this.facilityId = Long.parseLong(StringSanitizer.decrypt(sValue));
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
