/*
 * Represents a record linking a guest type id to a facility id as a Jackson-mapped BaseDocument.
 * Unknown JSON keys are dropped, and serialization writes every listed property in a fixed order,
 * nulls included. Only the facility id goes through StringSanitizer.decryptToLong; the other
 * setters store values as given. The type id is scoped to the guest type, so all mappings of one
 * guest type share a getDocumentTypeId value.
 */
package com.cyvino.communicator.data.guestType.models;

import com.cyvino.communicator.utility.StringSanitizer;
import com.cyvino.communicator.utility.BundleUtils;

import com.cyvino.communicator.base.BaseDocument;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(
    ignoreUnknown = true
)
@JsonPropertyOrder({
    "id",
    "account_id",
    "guest_type_id",
    "facility_id",
    "is_deleted",
    "created_by_id",
    "created_by_name",
    "created_on",
    "updated_by_id",
    "updated_by_name",
    "updated_on"

})
@JsonInclude(JsonInclude.Include.ALWAYS)
public class GuestTypeFacilityMapping extends BaseDocument {
    // getDocumentType returns this bare, while getDocumentTypeId prefixes it to the guest type id.
    public static final String DOCUMENT_TYPE = "guestTypeFacilityMapping";

    @JsonProperty("id")
    private String id;
    @JsonProperty("account_id")
    private long accountId;
    // A plain long defaulting to 0. getDocumentTypeId appends it, so an unset value yields a type
    // id ending in -0.
    @JsonProperty("guest_type_id")
    private long guestTypeId;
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
    @JsonProperty("updated_by_id")
    private String updatedById;
    @JsonProperty("updated_by_name")
    private String updatedByName;
    @JsonProperty("updated_on")
    private String updatedOn;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public long getGuestTypeId() {
        return guestTypeId;
    }

    public void setGuestTypeId(long guestTypeId) {
        this.guestTypeId = guestTypeId;
    }

    public long getFacilityId() {
        return facilityId;
    }

    // The facility id arrives as a String and is converted with StringSanitizer.decryptToLong.
    // setGuestTypeId takes a long directly.
    public void setFacilityId(String facilityId) {
        this.facilityId = StringSanitizer.decryptToLong(facilityId);
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getCreatedById() {
        return createdById;
    }

    public void setCreatedById(String createdById) {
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

    public String getUpdatedById() {
        return updatedById;
    }

    public void setUpdatedById(String updatedById) {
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
        return DOCUMENT_TYPE;
    }

    @Override
    public String getDocumentTypeId() {
        // Builds the type name, a hyphen, then the guest type id; for guest type 42 the result is
        // guestTypeFacilityMapping-42.
        return BundleUtils.newStringBuilder(DOCUMENT_TYPE+ "-").append(getGuestTypeId()).toString();
    }

    @Override
    public String getKey() {
        // String.valueOf turns a null id into the text null, so the key is never null even when no
        // id has been set.
        return String.valueOf(getId());
    }

    @Override
    public String getValue() {
        // Always null; this record carries no display value.
        return null;
    }
}
