package com.cyvino.communicator.data.incidents.associatedPerson;

import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.base.BaseDocument;
import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Jackson-mapped record linking an associated person to an incident. JSON keys not declared here
 * are kept in additionalProperties and written back out, so a read-modify-write cycle keeps fields
 * this class does not know.
 */
@JsonInclude
public class IncidentAssociatedPersonMapping extends BaseDocument implements Serializable {

    /**
     * Returned by both getDocumentType and getDocumentTypeId, so the two always agree; changing
     * this value changes both.
     */
    public static String DOCUMENT_TYPE = "incidentAssociatedPersonMapping";

    /**
     * Ignored as a property so the map is not written as a nested object; its entries are written
     * at top level through getAdditionalProperties.
     */
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    @JsonProperty("account_id")
    private String accountId;

    /**
     * Serialization uses the JSON key, not the field name. Renaming the field leaves the JSON
     * unchanged, while changing the key changes what is stored and sent.
     */
    @JsonProperty("assoc_unique_id")
    private String associatedPersonDeviceUniqueId;

    @JsonProperty("incident_associated_person_unique_id")
    private String incidentAssociatedPersonUniqueId;

    @JsonProperty("associated_person_id")
    private String associatedPersonId;

    @JsonProperty("created_by_id")
    private String createdById;

    @JsonProperty("created_by_name")
    private String createdByName;

    @JsonProperty("created_on")
    private String createdOn;

    @JsonProperty("event_id")
    private String eventId;

    @JsonProperty("facility_id")
    private String facilityId;

    /**
     * Bound to "incident_associated_person_id" and read through getId. It is separate from
     * incidentAssociatedPersonUniqueId, which is the storage key.
     */
    @JsonProperty("incident_associated_person_id")
    private String id;

    @JsonProperty("incident_unique_id")
    private String incidentDeviceUniqueId;

    @JsonProperty("incident_form_id")
    private String incidentFormId;

    @JsonProperty("incident_id")
    private String incidentId;

    /**
     * Kept as a string flag ("0" by default), while isDraft is an int. The JSON types differ, so
     * compare this one as text.
     */
    @JsonProperty("is_deleted")
    private String isDeleted;

    @JsonProperty("is_draft")
    private int isDraft;

    @JsonProperty("token")
    private String token;

    @JsonProperty("updated_by_id")
    private String updatedById;

    @JsonProperty("updated_by_name")
    private String updatedByName;

    @JsonProperty("updated_on")
    private String updatedOn;

    @JsonProperty("record_no")
    private int recordNo;

    @JsonProperty("un_sync_ap_inc_media")
    private ArrayList<HashMap<String, Object>> unAPIncidentSyncMediaList;

    /**
     * Jackson calls this constructor before the setters, so these defaults hold for any key absent
     * from incoming JSON. The unique id is the creation time in epoch milliseconds as decimal
     * text, so two instances made in the same millisecond share an id and therefore a key.
     */
    public IncidentAssociatedPersonMapping() {
        isDeleted = "0";
        isDraft = 0;
        unAPIncidentSyncMediaList = new ArrayList<>();
        incidentAssociatedPersonUniqueId = String.valueOf(System.currentTimeMillis());
    }

    /**
     * gets account id
     *
     * @return account id
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * gets additional properties
     *
     * @return additional properties map
     */
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map, not a copy; entries that callers add are serialized too.
        return this.additionalProperties;
    }

    /**
     * gets associated person device unique id
     *
     * @return associated person device unique id
     */
    public String getAssociatedPersonDeviceUniqueId() {
        return associatedPersonDeviceUniqueId;
    }

    /**
     * gets associated person id
     *
     * @return associated person id
     */
    public String getAssociatedPersonId() {
        return associatedPersonId;
    }

    /**
     * gets created by id
     *
     * @return created by id
     */
    public String getCreatedById() {
        return createdById;
    }

    /**
     * gets created by name
     *
     * @return created by name
     */
    public String getCreatedByName() {
        return createdByName;
    }

    /**
     * gets created on
     *
     * @return created on
     */
    public String getCreatedOn() {
        return createdOn;
    }

    /**
     * gets document type
     *
     * @return document type
     */
    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    /**
     * gets document type id
     *
     * @return document type id
     */
    @Override
    public String getDocumentTypeId() {
        return DOCUMENT_TYPE;
    }

    /**
     * gets event id
     *
     * @return event id
     */
    public String getEventId() {
        return eventId;
    }

    /**
     * gets facility id
     *
     * @return facility id
     */
    public String getFacilityId() {
        return facilityId;
    }

    /**
     * gets incident associated person id
     *
     * @return incident associated person id
     */
    public String getId() {
        return id;
    }

    /**
     * gets incident associated person's unique id
     *
     * @return incident associated person's unique id
     */
    public String getIncidentAssociatedPersonUniqueId() {
        return incidentAssociatedPersonUniqueId;
    }

    /**
     * gets incident device unique id
     *
     * @return incident device unique id
     */
    public String getIncidentDeviceUniqueId() {
        return incidentDeviceUniqueId;
    }

    /**
     * gets incident form id
     *
     * @return incident form id
     */
    public String getIncidentFormId() {
        return incidentFormId;
    }

    /**
     * gets incident id
     *
     * @return incident id
     */
    public String getIncidentId() {
        return incidentId;
    }

    /**
     * gets is deleted
     *
     * @return is deleted
     */
    public String getIsDeleted() {
        return isDeleted;
    }

    /**
     * gets is draft
     *
     * @return is draft
     */
    public int getIsDraft() {
        return isDraft;
    }

    /**
     * Storage key, excluded from JSON because it duplicates incidentAssociatedPersonUniqueId.
     * Changing that id after saving changes the key.
     */
    @JsonIgnore
    @Override
    public String getKey() {
        return getIncidentAssociatedPersonUniqueId();
    }

    /**
     * gets record no
     *
     * @return record no
     */
    public int getRecordNo() {
        return recordNo;
    }

    /**
     * gets token
     *
     * @return token
     */
    public String getToken() {
        return token;
    }

    /**
     * gets unsynced associated person incident media list
     *
     * @return unsynced associated person incident media list
     */
    public ArrayList<HashMap<String, Object>> getUnAPIncidentSyncMediaList() {
        // Returns the live list, so callers that mutate it change this object. It is non-null
        // after construction unless null is set or deserialized.
        return unAPIncidentSyncMediaList;
    }

    /**
     * gets updated by id
     *
     * @return updated by id
     */
    public String getUpdatedById() {
        return updatedById;
    }

    /**
     * gets updated by name
     *
     * @return updated by name
     */
    public String getUpdatedByName() {
        return updatedByName;
    }

    /**
     * gets updated on date
     *
     * @return updated on date
     */
    public String getUpdatedOn() {
        return updatedOn;
    }

    /**
     * gets value
     *
     * @return value
     */
    @JsonIgnore
    @Override
    public String getValue() {
        // This document has no separate value; excluded from JSON so the null is never written.
        return null;
    }

    /**
     * sets account id
     *
     * @param accountId account id
     */
    public void setAccountId(String accountId) {
        // Only the account id passes through StringSanitizer; every other setter stores its
        // argument unchanged.
        this.accountId = StringSanitizer.decrypt(accountId);
    }

    /**
     * sets additional properties
     *
     * @param name  name
     * @param value value
     */
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        // Receives each unrecognised JSON key; a repeated name replaces the earlier value.
        this.additionalProperties.put(name, value);
    }

    /**
     * sets associated person device unique id
     *
     * @param associatedPersonDeviceUniqueId associated person device unique id
     */
    public void setAssociatedPersonDeviceUniqueId(String associatedPersonDeviceUniqueId) {
        this.associatedPersonDeviceUniqueId = associatedPersonDeviceUniqueId;
    }

    /**
     * sets associated person id
     *
     * @param associatedPersonId associated person id
     */
    public void setAssociatedPersonId(String associatedPersonId) {
        this.associatedPersonId = associatedPersonId;
    }

    /**
     * sets created by id
     *
     * @param createdById created by id
     */
    public void setCreatedById(String createdById) {
        this.createdById = createdById;
    }

    /**
     * sets created by name
     *
     * @param createdByName created by name
     */
    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    /**
     * sets created on
     *
     * @param createdOn created on
     */
    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    /**
     * sets event id
     *
     * @param eventId event id
     */
    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * sets facility id
     *
     * @param facilityId facility id
     */
    public void setFacilityId(String facilityId) {
        this.facilityId = facilityId;
    }

    /**
     * sets id
     *
     * @param id id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * sets incident associated person unique id
     *
     * @param incidentAssociatedPersonUniqueId incident associated person unique id
     */
    public void setIncidentAssociatedPersonUniqueId(String incidentAssociatedPersonUniqueId) {
        this.incidentAssociatedPersonUniqueId = incidentAssociatedPersonUniqueId;
    }

    /**
     * sets incident device unique id
     *
     * @param incidentDeviceUniqueId incident device unique id
     */
    public void setIncidentDeviceUniqueId(String incidentDeviceUniqueId) {
        this.incidentDeviceUniqueId = incidentDeviceUniqueId;
    }

    /**
     * sets incident form id
     *
     * @param incidentFormId incident form id
     */
    public void setIncidentFormId(String incidentFormId) {
        this.incidentFormId = incidentFormId;
    }

    /**
     * sets incident id
     *
     * @param incidentId incident id
     */
    public void setIncidentId(String incidentId) {
        this.incidentId = incidentId;
    }

    /**
     * sets is deleted
     *
     * @param isDeleted is deleted
     */
    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }

    /**
     * sets is draft
     *
     * @param isDraft is draft
     */
    public void setIsDraft(int isDraft) {
        this.isDraft = isDraft;
    }

    /**
     * sets record no
     *
     * @param recordNo record no
     */
    public void setRecordNo(int recordNo) {
        this.recordNo = recordNo;
    }

    /**
     * sets token
     *
     * @param token token
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * sets unsynced associated person incident media list
     *
     * @param unAPIncidentSyncMediaList unsynced associated person incident media list
     */
    public void setUnAPIncidentSyncMediaList(ArrayList<HashMap<String, Object>> unAPIncidentSyncMediaList) {
        this.unAPIncidentSyncMediaList = unAPIncidentSyncMediaList;
    }

    /**
     * sets updated by id
     *
     * @param updatedById updated by id
     */
    public void setUpdatedById(String updatedById) {
        this.updatedById = updatedById;
    }

    /**
     * sets updated by name
     *
     * @param updatedByName updated by name
     */
    public void setUpdatedByName(String updatedByName) {
        this.updatedByName = updatedByName;
    }

    /**
     * sets updated on
     *
     * @param updatedOn updated on
     */
    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

}
