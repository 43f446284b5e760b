/*
 * Maps one link between a location and a section to and from JSON through Jackson, one snake_case
 * property per annotated field, with stray input properties ignored and null or zero values still
 * written. Setters store their arguments unchanged. getDocumentType and getDocumentTypeId both
 * read the static DOCUMENT_TYPE when called, and the type id adds the location id, so every
 * mapping of one location shares it.
 */
package com.cyvino.communicator.data.locations.models;

import com.cyvino.communicator.base.BaseDocument;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(
        ignoreUnknown = true
)
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({"id", "account_id", "location_id", "section_id", "is_deleted", "created_by_id", "created_by_name", "created_on", "updated_by_id", "updated_by_name", "updated_on"})
public class LocationSectionMapping extends BaseDocument {
   // Stored as given, with no StringSanitizer step as in Location.setId.
   @JsonProperty("id")
   private String id;
   @JsonProperty("account_id")
   private long accountId;
   @JsonProperty("location_id")
   private long locationId;
   @JsonProperty("section_id")
   private long sectionId;
   @JsonProperty("is_deleted")
   private int isDeleted;
   @JsonProperty("created_by_id")
   private String createdById;
   @JsonProperty("created_by_name")
   private String createdByName;
   @JsonProperty("created_on")
   private String createdOn;
   // Held as a long, while created_by_id here and both user ids in LocationParentMapping are text;
   // input for this property must fit a long.
   @JsonProperty("updated_by_id")
   private long updatedById;
   @JsonProperty("updated_by_name")
   private String updatedByName;
   @JsonProperty("updated_on")
   private String updatedOn;
   // Not final, so an assignment anywhere changes the type and type id that every instance reports
   // from then on.
   public static String DOCUMENT_TYPE = "locationSection";

   public LocationSectionMapping() {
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
      return DOCUMENT_TYPE;
   }

   // locationId 7 gives locationSection-7; with no location id set the result is
   // locationSection-0.
   @Override
   public String getDocumentTypeId() {
      return DOCUMENT_TYPE + "-" + this.getLocationId();
   }

   public String getId() {
      return this.id;
   }

   public int getIsDeleted() {
      return this.isDeleted;
   }

   @Override
   @JsonIgnore
   public String getKey() {
      return this.getId();
   }

   public long getLocationId() {
      return this.locationId;
   }

   public long getSectionId() {
      return this.sectionId;
   }

   public long getUpdatedById() {
      return this.updatedById;
   }

   public String getUpdatedByName() {
      return this.updatedByName;
   }

   public String getUpdatedOn() {
      return this.updatedOn;
   }

   // Hidden from JSON and always null, as in LocationParentMapping.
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

   public void setSectionId(long sectionId) {
      this.sectionId = sectionId;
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
