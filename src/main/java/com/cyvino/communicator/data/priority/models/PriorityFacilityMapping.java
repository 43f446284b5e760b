/*
 * Links a priority to a facility as a Jackson-mapped document, with the same snake_case naming and
 * audit fields as Priority. Unlike Priority it has no catch-all map, so undeclared JSON properties
 * are dropped on read. It also does not override equals, so two mappings compare only by
 * reference. Its identity within the BaseDocument contract comes from its numeric ids: the type id
 * embeds the priority id, the key is the facility id, and getValue returns null.
 */
package com.cyvino.communicator.data.priority.models;

import com.cyvino.communicator.base.BaseDocument;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({"id", "account_id", "priority_id", "facility_id", "is_deleted", "created_by_id", "created_by_name",
        "created_on", "updated_by_id", "updated_by_name", "updated_on"})
public class PriorityFacilityMapping extends BaseDocument {

    public static final String DOCUMENT_TYPE = "priorityFacilityMapping";

    @JsonProperty("id")
    private String id;
    @JsonProperty("account_id")
    private long accountId;
    // Numeric here, while Priority.id is a String; this class does no conversion between the two.
    @JsonProperty("priority_id")
    private long priorityId;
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

    public long getAccountId() {
        return this.accountId;
    }

    public String getCreatedById() {
        return this.createdById;
    }

    public String getCreatedByName() {
        return this.createdByName;
    }

    public String getCreatedOn() {
        return this.createdOn;
    }

    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    // Appends the priority id, so mappings are grouped per priority. A priorityId of 7 gives
    // "priorityFacilityMapping-7", and an unset id gives "priorityFacilityMapping-0" because the
    // long defaults to 0.
    @Override
    public String getDocumentTypeId() {
        return DOCUMENT_TYPE + "-" + getPriorityId();
    }

    public long getFacilityId() {
        return this.facilityId;
    }

    public String getId() {
        return this.id;
    }

    public int getIsDeleted() {
        return this.isDeleted;
    }

    // Returns the facility id as text, so 12 becomes "12" and an unset id becomes "0". It is
    // ignored in JSON because facility_id already carries the value.
    @JsonIgnore
    @Override
    public String getKey() {
        return String.valueOf(getFacilityId());
    }

    public long getPriorityId() {
        return this.priorityId;
    }

    public String getUpdatedById() {
        return this.updatedById;
    }

    public String getUpdatedByName() {
        return this.updatedByName;
    }

    public String getUpdatedOn() {
        return this.updatedOn;
    }

    // A mapping has no display value, so callers of getValue must handle null.
    @JsonIgnore
    @Override
    public String getValue() {
        return null;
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

    public void setFacilityId(long facilityId) {
        this.facilityId = facilityId;
    }

    // Stores the id unchanged; unlike Priority.setId, there is no StringSanitizer step here.
    public void setId(String id) {
        this.id = id;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setPriorityId(long priorityId) {
        this.priorityId = priorityId;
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
