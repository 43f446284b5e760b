/*
 * Jackson bean for an associated-person document, mapping snake_case keys to fields and carrying
 * the person's pending media under un_sync_ap_media. Keys with no matching property are kept in a
 * map through the any-setter and written back by the any-getter, so converting a stored map to
 * this bean and back keeps them. As a BaseDocument its key is the device unique id and its value
 * the name, and both document-type methods return the same constant.
 */
package com.cyvino.communicator.data.incidents.associatedPerson;

import com.cyvino.communicator.base.BaseDocument;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.StringSanitizer;
import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * JsonInclude with no arguments uses ALWAYS, so null fields are still written when the bean is
 * converted back to a map.
 */
@JsonInclude
public class AssociatedPersonDetails extends BaseDocument {
    /**
     * Returned by both getDocumentType and getDocumentTypeId.
     */
    public static String DOCUMENT_TYPE = "associatedPersonDetails";
    @JsonProperty("account_id")
    private String accountId;
    @JsonProperty("created_by_id")
    private String createdById;
    @JsonProperty("created_by_name")
    private String createdByName;
    @JsonProperty("created_on")
    private String createdOn;
    @JsonProperty("description")
    private String description;
    @JsonProperty("email")
    private String email;
    @JsonProperty("first_name")
    private String firstName;
    /**
     * associated_person_id is held here; it is separate from assoc_unique_id, which serves as the
     * key.
     */
    @JsonProperty("associated_person_id")
    private String id;
    /**
     * Defaults for a new person: not deleted ("0" as text) and not a draft (0 as a number).
     */
    @JsonProperty("is_deleted")
    private String isDeleted = "0";
    @JsonProperty("is_draft")
    private int isDraft = 0;
    @JsonProperty("last_name")
    private String lastName;
    @JsonProperty("name")
    private String name;
    /**
     * JsonIgnore keeps the map itself from being a property; its entries are read and written only
     * through the any-getter and any-setter.
     */
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();
    /**
     * Starts empty, so the getter is non-null unless a null is set explicitly.
     */
    @JsonProperty("un_sync_ap_media")
    private ArrayList<HashMap<String, Object>> unAPSyncMediaList = new ArrayList<>();
    /**
     * Each new instance gets a fresh id; Jackson replaces it only when the input has
     * assoc_unique_id, so a document without that key gets a different key on every conversion.
     */
    @JsonProperty("assoc_unique_id")
    private String associatedPersonDeviceUniqueId = ActivityUtils.generateUniqueId();
    @JsonProperty("updated_by_id")
    private String updatedById;
    @JsonProperty("updated_by_name")
    private String updatedByName;
    @JsonProperty("updated_on")
    private String updatedOn;

    public String getAccountId() {
        return accountId;
    }

    /**
     * Returns the live map, so a caller's changes go into the next serialization.
     */
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public String getAssociatedPersonDeviceUniqueId() {
        return associatedPersonDeviceUniqueId;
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

    public String getDescription() {
        return description;
    }

    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    @Override
    public String getDocumentTypeId() {
        return DOCUMENT_TYPE;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getId() {
        return id;
    }

    public String getIsDeleted() {
        return isDeleted;
    }

    public int getIsDraft() {
        return isDraft;
    }

    /**
     * JsonIgnore keeps key and value out of the saved data, since both are derived from other
     * fields.
     */
    @Override
    @JsonIgnore
    public String getKey() {
        return getAssociatedPersonDeviceUniqueId();
    }

    public String getLastName() {
        return lastName;
    }

    public String getName() {
        return name;
    }

    public ArrayList<HashMap<String, Object>> getUnAPSyncMediaList() {
        return unAPSyncMediaList;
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

    @Override
    @JsonIgnore
    public String getValue() {
        return getName();
    }

    /**
     * Jackson fills account_id through this setter, so the field holds what
     * StringSanitizer.decrypt returns, and the getter and serialization give that value rather
     * than the input.
     */
    public void setAccountId(String accountId) {
        this.accountId = StringSanitizer.decrypt(accountId);
    }

    /**
     * Receives every key with no matching property; a repeated key overwrites the earlier value.
     */
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public void setAssociatedPersonDeviceUniqueId(String associatedPersonDeviceUniqueId) {
        this.associatedPersonDeviceUniqueId = associatedPersonDeviceUniqueId;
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

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setIsDraft(int isDraft) {
        this.isDraft = isDraft;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * APMediaWorker passes back the same list it edited in place, so this assignment keeps that
     * reference.
     */
    public void setUnAPSyncMediaList(ArrayList<HashMap<String, Object>> unAPSyncMediaList) {
        this.unAPSyncMediaList = unAPSyncMediaList;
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


}
