/*
 * Holds one account-level document type record, which Jackson reads from and writes to JSON under
 * the snake_case names listed in the property order. The class also fills in the
 * BaseNestedDocument contract. getNestedId and getKey both return the id, while getValue and
 * getOptionName return the document type name, so anything built from these objects pairs id with
 * label. The parent link is read from parent_document_type_id and returned again through
 * getParentId. Incoming id and parent id strings pass through StringSanitizer before they are
 * stored, and any JSON property the class does not map is collected in the other map.
 */
package com.cyvino.communicator.data.documentType.models;

import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.base.usecase.BaseNestedDocument;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * Model for AccountDocumentType schema
 */

@JsonIgnoreProperties(ignoreUnknown = false)
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({
        "id",
        "account_id",
        "document_type",
        "description",
        "parent_document_type_id",
        "icon",
        "icon_display_name",
        "is_font_awesome_icon",
        "icon_color",
        "file_path",
        "is_deleted",
        "created_by_id",
        "created_by_name",
        "created_on",
        "updated_by_id",
        "updated_by_name",
        "updated_on"
})

public class AccountDocumentType extends BaseNestedDocument {    public static final String DOCUMENT_TYPE = "accountDocumentType";

    // Returns the same id as getKey, so nesting and key lookups agree on one identifier.
    @Override
    public String getNestedId() {
        return getId();
    }


    // Holds the value after setId has passed it through StringSanitizer.decrypt, not the raw
    // incoming text.
    @JsonProperty("id")
    private String id;
    @JsonProperty("account_id")
    private long accountId;
    // Holds the type's name, read from JSON "document_type"; getValue and getOptionName both
    // return it as the label.
    @JsonProperty("document_type")
    private String accountDocumentType;
    @JsonProperty("description")
    private String description;
    // Stored as an int flag and, being primitive, stays 0 when the JSON leaves it out;
    // is_font_awesome_icon behaves the same way.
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

    @JsonProperty("icon")
    private String icon;

    @JsonProperty("icon_display_name")
    private String iconDisplayName;

    @JsonProperty("is_font_awesome_icon")
    private int isFontAwesomeIcon;

    @JsonProperty("icon_color")
    private String iconColor;

    @JsonProperty("file_path")
    private String filePath;

    // Kept as an int even though getParentId exposes it as a long; it stays 0 when the JSON has no
    // parent.
    @JsonProperty("parent_document_type_id")
    private int parentDocumentTypeId;


    // Returns null, so this document carries no protocol to handle messages.
    @Override
    public String getProtocolToHandleMessage() {
        return null;
    }

    // Jackson uses this no-argument constructor to create the object before it calls the setters.
    public AccountDocumentType() {
    }

    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    // Returns the bare DOCUMENT_TYPE constant, unlike the mapping classes, which append a document
    // type id.
    @Override
    public String getDocumentTypeId() {
        return DOCUMENT_TYPE;
    }

    @Override
    public int getHowMany() {
        // Always returns 0, whatever the record holds.
        return 0; // dont care.
    }

    public String getId() {
        return id;
    }

    public long getAccountId() {
        return accountId;
    }

    public String getAccountDocumentType() {
        return accountDocumentType;
    }

    public String getDescription() {
        return description;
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

    public String getIcon() {
        return icon;
    }

    public String getIconDisplayName() {
        return iconDisplayName;
    }

    public int getIsFontAwesomeIcon() {
        return isFontAwesomeIcon;
    }

    public String getIconColor() {
        return iconColor;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getParentDocumentTypeId() {
        return parentDocumentTypeId;
    }

    // Widens the stored int to long; for example, parent 7 becomes 7L.
    @Override
    public long getParentId() {
        return getParentDocumentTypeId();
    }

    // @JsonIgnore keeps these derived key and value accessors out of the JSON output.
    @Override
    @JsonIgnore
    public String getKey() {
        return getId();
    }

    @Override
    @JsonIgnore
    public String getValue() {
        return getAccountDocumentType();
    }

    @Override
    public String getOptionName() {
        return getAccountDocumentType();
    }


    // Jackson calls this for "id"; the value goes through StringSanitizer.decrypt before it is
    // stored, so getId returns the decrypted form.
    @SuppressWarnings("unused")
    public void setId(String value) {
        this.id = StringSanitizer.decrypt(value);
    }

    @SuppressWarnings("unused")
    public void setAccountId(long value) {
        this.accountId = value;
    }

    @SuppressWarnings("unused")
    public void setAccountDocumentType(String value) {
        this.accountDocumentType = value;
    }

    @SuppressWarnings("unused")
    public void setDescription(String value) {
        this.description = value;
    }

    @SuppressWarnings("unused")
    public void setIsDeleted(int value) {
        this.isDeleted = value;
    }

    @SuppressWarnings("unused")
    public void setCreatedById(String value) {
        this.createdById = value;
    }

    @SuppressWarnings("unused")
    public void setCreatedByName(String value) {
        this.createdByName = value;
    }

    @SuppressWarnings("unused")
    public void setCreatedOn(String value) {
        this.createdOn = value;
    }

    @SuppressWarnings("unused")
    public void setUpdatedById(String value) {
        this.updatedById = value;
    }

    @SuppressWarnings("unused")
    public void setUpdatedByName(String value) {
        this.updatedByName = value;
    }

    @SuppressWarnings("unused")
    public void setUpdatedOn(String value) {
        this.updatedOn = value;
    }


    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconDisplayName(String iconDisplayName) {
        this.iconDisplayName = iconDisplayName;
    }

    public void setIsFontAwesomeIcon(int isFontAwesomeIcon) {
        this.isFontAwesomeIcon = isFontAwesomeIcon;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    // Takes text, turns it into a long with StringSanitizer.decryptToLong, then narrows it to int,
    // which keeps the low 32 bits. Values inside int range pass through unchanged, for example 12
    // stays 12.
    public void setParentDocumentTypeId(String sParentDocumentTypeId) {
        this.parentDocumentTypeId = (int) StringSanitizer.decryptToLong(sParentDocumentTypeId);
    }


    // Collects the properties that no field maps; it starts empty.
    public Map<String, Object> other = new HashMap();

    @Override
    public Map<String, Object> getOther() {
        return other;
    }

    // Because of @JsonAnySetter, Jackson routes each unrecognized property here instead of
    // failing, even though ignoreUnknown is false. A repeated key overwrites the earlier value,
    // since HashMap.put replaces it.
    @JsonAnySetter
    public void setOther(String key, Object value) {
        other.put(key, value);
    }

}
