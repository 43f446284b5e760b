/*
 * Links one reported-via id to one facility id within an account. The facility id always passes
 * through StringSanitizer.decryptToLong on its way in. getKey exposes the facility id as text, and
 * getDocumentTypeId combines the type name with the reported-via id, so every mapping for the same
 * reported-via entry shares one type id. There is no display value: getValue returns null.
 */
package com.cyvino.communicator.data.reportedVia.model;

import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.base.BaseDocument;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Unknown JSON properties are silently dropped here, because, unlike ReportedVia, this class has
 * no any-setter to collect them.
 */
@JsonPropertyOrder({"id", "account_id", "reported_via_id", "facility_id", "is_deleted", "created_by_id",
        "created_by_name", "created_on", "updated_by_id", "updated_by_name", "updated_on"})
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReportedViaFacilityMapping extends BaseDocument {

    @JsonProperty("id")
    private String id;
    @JsonProperty("account_id")
    private long accountId;
    @JsonProperty("reported_via_id")
    private long reportedViaId;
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

    // Used as-is by getDocumentType and as the prefix of getDocumentTypeId.
    public static final String DOCUMENT_TYPE = "reportedViaFacilityMapping";


    public long getAccountId() {
        return accountId;
    }

    public long getCreatedById() {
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

    // The type name and the reported-via id are joined with a hyphen. For example, a reportedViaId
    // of 42 gives "reportedViaFacilityMapping-42".
    @Override
    public String getDocumentTypeId() {
        return new StringBuilder().append(DOCUMENT_TYPE)
                .append("-")
                .append(getReportedViaId())
                .toString();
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

    // The facility id becomes decimal text, so a facilityId of 7 gives the key "7". JsonIgnore
    // keeps it out of the serialized JSON.
    @JsonIgnore
    @Override
    public String getKey() {
        return String.valueOf(getFacilityId());
    }

    public long getReportedViaId() {
        return reportedViaId;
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

    // This mapping has no display value, so any caller of getValue must handle null.
    @JsonIgnore
    @Override
    public String getValue() {
        return null;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setCreatedById(long createdById) {
        this.createdById = createdById;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    // Takes a string, which is converted by decryptToLong before it is stored as a long.
    public void setFacilityId(String facilityId) {
        // Jackson also reads facility_id through this setter, so a serialized document read back
        // has its stored long passed through decryptToLong a second time.
        this.facilityId = StringSanitizer.decryptToLong(facilityId);
    }

    // The id is stored unchanged here, unlike ReportedVia.setId, which sanitizes it.
    public void setId(String id) {
        this.id = id;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setReportedViaId(long reportedViaId) {
        this.reportedViaId = reportedViaId;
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
}
