/*
 * Maps one request type to one facility as a Jackson-serialised BaseDocument with snake_case JSON
 * names, a fixed property order and unknown properties ignored on read. The BaseDocument overrides
 * derive identity from the fields: the type id joins the constant with the request type id, and
 * the key is the facility id as text. The facility id setter takes text and converts it with
 * StringSanitizer.decryptToLong, while every other setter stores its argument as given.
 */
package com.cyvino.communicator.data.requestType.models;

import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.base.BaseDocument;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({"id", "account_id", "request_type_id", "facility_id", "is_deleted",
        "created_by_id", "created_by_name", "created_on", "updated_by_id", "updated_by_name",
        "updated_on"
})
public class RequestTypeFacilityMapping extends BaseDocument {

    // Read by getDocumentType and getDocumentTypeId each time they run.
    public static String DOCUMENT_TYPE = "requestTypeFacilityMapping";

    @JsonProperty("id")
    private String id;

    @JsonProperty("account_id")
    private long accountId;

    @JsonProperty("request_type_id")
    private long requestTypeId;

    @JsonProperty("facility_id")
    private long facilityId;

    // Held as an int flag; nothing in this class interprets its value.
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

    public long getAccountId() {
        return accountId;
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

    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    @Override
    public String getDocumentTypeId() {
        // Built from the request type id, not the facility id: request type 7 gives
        // "requestTypeFacilityMapping-7", so every facility mapping of that type shares this
        // value.
        return DOCUMENT_TYPE + "-" + getRequestTypeId();
    }

    public long getFacilityId() {
        return facilityId;
    }

    public String getId() {
        return id;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    @Override
    public String getKey() {
        // The long is turned into its decimal text, so facility 12 yields the key "12".
        return String.valueOf(getFacilityId());
    }

    public long getRequestTypeId() {
        return requestTypeId;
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

    public void setAccountId(long accountId) {
        this.accountId = accountId;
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

    // Accepts text rather than a long, and StringSanitizer.decryptToLong turns it into the long
    // that getFacilityId later returns.
    public void setFacilityId(String facilityId) {
        this.facilityId = StringSanitizer.decryptToLong(facilityId);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setRequestTypeId(long requestTypeId) {
        this.requestTypeId = requestTypeId;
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

    // Returns null, so this mapping supplies no value through BaseDocument.
    @Override
    public String getValue() {
        return null;
    }
}
