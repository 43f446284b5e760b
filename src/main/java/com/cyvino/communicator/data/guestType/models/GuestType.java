/*
 * Holds one guest type record as a Jackson-mapped document and exposes it through the
 * BaseNestedDocument accessors. Serialization writes every listed property in the fixed order,
 * nulls included, and JSON keys with no mapped property are collected into other through setOther.
 * The id and the parent id pass through StringSanitizer when set, so getKey, getNestedId and
 * getParentId return the converted values. getValue and getOptionName both return the guest type
 * label, and the document type string also serves as the type id.
 */
package com.cyvino.communicator.data.guestType.models;

import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.base.usecase.BaseNestedDocument;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

@JsonIgnoreProperties(
    ignoreUnknown = true
)
@JsonPropertyOrder({
    "id",
    "account_id",
    "guest_type",
    "description",
    "parent_guest_type_id",
    "associated_person",
    "guest_list",
    "is_deleted",
    "created_by_id",
    "created_by_name",
    "created_on",
    "updated_by_id",
    "updated_by_name",
    "updated_on"
})
@JsonInclude(JsonInclude.Include.ALWAYS)
public class GuestType extends BaseNestedDocument {
    // Returned by both getDocumentType and getDocumentTypeId, so every guest type reports the same
    // type id, unlike GuestTypeFacilityMapping, which appends its guest type id.
    public static final String DOCUMENT_TYPE = "guestType";

    @JsonProperty("id")
    private String id;
    @JsonProperty("account_id")
    private long accountId;
    @JsonProperty("guest_type")
    private String guestType;
    @JsonProperty("description")
    private String description;
    // A primitive long, so it reads 0 until setParentGuestTypeId runs; getParentId returns this
    // value as it stands.
    @JsonProperty("parent_guest_type_id")
    private long parentGuestTypeId;
    @JsonProperty("associated_person")
    private int associatedPerson;
    @JsonProperty("guest_list")
    private int guestList;
    // Kept as an int flag rather than a boolean; nothing in this class interprets its value.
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

    // Public and mutable: setOther adds to this map and getOther returns the same instance, so a
    // caller of getOther sees every extra property and can change them.
    public Map<String, Object> other = new HashMap<>();

    /**
     * @return The id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(String id) {
        // The id goes through StringSanitizer.decrypt when set. getKey and getNestedId both
        // return the stored result, not the raw input.
        this.id = StringSanitizer.decrypt(id);
    }

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    /**
     * @return The guestType
     */
    public String getGuestType() {
        return guestType;
    }

    /**
     * @param guestType The guest_type
     */
    public void setGuestType(String guestType) {
        this.guestType = guestType;
    }

    /**
     * @return The description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description The description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public long getParentGuestTypeId() {
        return parentGuestTypeId;
    }

    // This setter takes a String while the field and getter are long. The conversion is left to
    // StringSanitizer.decryptToLong.
    public void setParentGuestTypeId(String parentGuestTypeId) {
        this.parentGuestTypeId = StringSanitizer.decryptToLong(parentGuestTypeId);
    }

    public int getAssociatedPerson() {
        return associatedPerson;
    }

    public void setAssociatedPerson(int associatedPerson) {
        this.associatedPerson = associatedPerson;
    }

    public int getGuestList() {
        return guestList;
    }

    public void setGuestList(int guestList) {
        this.guestList = guestList;
    }

    /**
     * @return The isDeleted
     */
    public int getIsDeleted() {
        return isDeleted;
    }

    /**
     * @param isDeleted The is_deleted
     */
    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    /**
     * @return The createdById
     */
    public String getCreatedById() {
        return createdById;
    }

    /**
     * @param createdById The created_by_id
     */
    public void setCreatedById(String createdById) {
        this.createdById = createdById;
    }

    /**
     * @return The createdByName
     */
    public String getCreatedByName() {
        return createdByName;
    }

    /**
     * @param createdByName The created_by_name
     */
    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    /**
     * @return The createdOn
     */
    public String getCreatedOn() {
        return createdOn;
    }

    /**
     * @param createdOn The created_on
     */
    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    /**
     * @return The updatedById
     */
    public String getUpdatedById() {
        return updatedById;
    }

    /**
     * @param updatedById The updated_by_id
     */
    public void setUpdatedById(String updatedById) {
        this.updatedById = updatedById;
    }

    /**
     * @return The updatedByName
     */
    public String getUpdatedByName() {
        return updatedByName;
    }

    /**
     * @param updatedByName The updated_by_name
     */
    public void setUpdatedByName(String updatedByName) {
        this.updatedByName = updatedByName;
    }

    /**
     * @return The updatedOn
     */
    public String getUpdatedOn() {
        return updatedOn;
    }

    /**
     * @param updatedOn The updated_on
     */
    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    // Both this and getOptionName read getGuestType, so the display value and the option name
    // always match.
    @Override
    public String getValue() {
        return getGuestType();
    }

    @Override
    public long getParentId() {
        return getParentGuestTypeId();
    }

    @Override
    public String getKey() {
        return getId();
    }

    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    @Override
    public String getDocumentTypeId() {
        return DOCUMENT_TYPE;
    }

    @Override
    public String getNestedId() {
        return getId();
    }

    @Override
    public String getProtocolToHandleMessage() {
        return "";
    }

    // Always 0; no field in this class backs the count.
    @Override
    public int getHowMany() {
        return 0;
    }

    @Override
    public Map<String, Object> getOther() {
        return this.other;
    }

    @Override
    public String getOptionName() {
        return getGuestType();
    }

    // Marked @JsonAnySetter, so Jackson calls it once for each incoming key with no mapped
    // property. A repeated name replaces the earlier value because other is a HashMap.
    @JsonAnySetter
    public void setOther(String name, Object value) {
        this.other.put(name, value);
    }
}
