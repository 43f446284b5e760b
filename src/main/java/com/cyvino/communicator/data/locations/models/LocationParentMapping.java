/*
 * Maps one link from a location to its parent location to and from JSON through Jackson, with each
 * annotated field one snake_case property written in a fixed order. Unlike Location, every setter
 * stores its argument unchanged, and the parent id is set as a long rather than as text. The
 * BaseDocument overrides give the id as the key, null as the value, and a type id built from the
 * location id.
 */
package com.cyvino.communicator.data.locations.models;

import com.cyvino.communicator.base.BaseDocument;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Unknown input properties are ignored, since this class has no any-setter, and ALWAYS keeps null
 * and zero values in the output.
 */
@JsonIgnoreProperties(
    ignoreUnknown = true
)
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({"id", "account_id", "location_id", "parent_location_id", "is_deleted", "created_by_id", "created_by_name", "created_on", "updated_by_id", "updated_by_name", "updated_on"})
public class LocationParentMapping extends BaseDocument {
    // Same text that getDocumentType returns as a literal and that getDocumentTypeId uses as its
    // prefix.
    public static final String DOCUMENT_TYPE = "locationParent";

    @JsonProperty("id")
    private String id;
    @JsonProperty("account_id")
    private long accountId;
    @JsonProperty("location_id")
    private long locationId;
    @JsonProperty("parent_location_id")
    private long parentLocationId;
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

    public LocationParentMapping() {
    }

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
        return "locationParent";
    }

    // Appends the location id, so locationId 42 gives locationParent-42 and an unset id gives
    // locationParent-0; all mappings of one location share this value.
    @Override
    public String getDocumentTypeId() {
        return "locationParent-" + this.getLocationId();
    }

    public String getId() {
        return this.id;
    }

    public int getIsDeleted() {
        return this.isDeleted;
    }

    // Not written to JSON; the id is already there under its own property.
    @Override
    @JsonIgnore
    public String getKey() {
        return this.getId();
    }

    public long getLocationId() {
        return this.locationId;
    }

    public long getParentLocationId() {
        return this.parentLocationId;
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

    // Always null; this document has no display value.
    @Override
    @JsonIgnore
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

    public void setId(String id) {
        this.id = id;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setLocationId(long locationId) {
        this.locationId = locationId;
    }

    // Takes the long as is, where Location passes its parent id through
    // StringSanitizer.decryptToLong.
    public void setParentLocationId(long parentLocationId) {
        this.parentLocationId = parentLocationId;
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
