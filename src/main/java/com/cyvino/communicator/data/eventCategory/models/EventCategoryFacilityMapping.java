/*
 * Holds one link between an event category and a facility, which Jackson maps to and from JSON as
 * a BaseDocument. Entries are grouped under a document type id built from the event category id
 * and told apart by a key made from the facility id. The facility id is the only value converted
 * on input: it goes through StringSanitizer.decrypt and is then parsed as a long. Every other
 * setter stores its argument unchanged.
 */
package com.cyvino.communicator.data.eventCategory.models;

import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.base.BaseDocument;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Unknown JSON properties are skipped, null fields are still written, and output follows the
 * listed order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({
    "id",
    "account_id",
    "event_category_id",
    "facility_id",
    "is_deleted",
    "created_by_id",
    "created_by_name",
    "created_on",
    "updated_by_id",
    "updated_by_name",
    "updated_on"
})
public class EventCategoryFacilityMapping extends BaseDocument {
	
	public static final String DOCUMENT_TYPE = "eventCategoryFacilityMapping";
	@JsonProperty("id")
	private String id;
	@JsonProperty("account_id")
	private long accountId;
	@JsonProperty("event_category_id")
	private long eventCategoryId;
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
	// Typed long, while createdById is a String.
	@JsonProperty("updated_by_id")
	private long updatedById;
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
    return EventCategoryFacilityMapping.DOCUMENT_TYPE;
	}
	
	// Appends the category id to the type name, so eventCategoryId 5 gives
	// eventCategoryFacilityMapping-5.
	@Override
	public String getDocumentTypeId() {
		return EventCategoryFacilityMapping.DOCUMENT_TYPE + "-" + this.getEventCategoryId();
	}
	
	public long getEventCategoryId() {
		return eventCategoryId;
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
	// Excluded from JSON. Returns the facility id as decimal text, so 12 gives 12 and an unset
	// facility gives 0.
	@JsonIgnore
	@Override
	public String getKey() {
		return String.valueOf(this.getFacilityId());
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
	// Excluded from JSON and always null here.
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
	
	public void setEventCategoryId(long eventCategoryId) {
		this.eventCategoryId = eventCategoryId;
	}
	
	// Long.parseLong throws NumberFormatException when the decrypted text is null or is not a
	// decimal long. In that case the field keeps its previous value.
	public void setFacilityId(String facilityId) {
		this.facilityId = Long.parseLong(StringSanitizer.decrypt(facilityId));
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setIsDeleted(int isDeleted) {
		this.isDeleted = isDeleted;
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
