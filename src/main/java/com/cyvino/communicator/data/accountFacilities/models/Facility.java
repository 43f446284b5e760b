/*
 * Holds one facility record of an account, which Jackson reads and writes as JSON with snake_case
 * names in a fixed order, writing null fields too. It plugs into BaseDocument through getKey and
 * getValue, which give the id and the facility name, and through getDocumentType and
 * getDocumentTypeId, which both return one constant. Identity rests on the id alone, and setId
 * stores the output of StringSanitizer.decrypt rather than its argument.
 */
package com.cyvino.communicator.data.accountFacilities.models;

import android.text.TextUtils;

import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.base.BaseDocument;
import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Unknown JSON fields are skipped instead of failing the read, and ALWAYS writes null fields out
 * as explicit nulls.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value= JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({
        "id",
        "account_id",
        "facility_name",
        "status",
        "is_default",
        "description",
        "address",
        "city",
        "state",
        "zip",
        "country",
        "timezone_id",
        "weather_details",
        "weather_refresh_time",
        "is_deleted",
        "created_by",
        "created_on",
        "updated_by",
        "updated_on",
        "module_ids"
})
public class Facility extends BaseDocument {
    // Both document-type methods return this constant, so every facility shares one type id,
    // unlike FacilityModuleMapping, which appends its facility id.
    public static final String DOCUMENT_TYPE  = "facility";
    // Reads accept either "id" or "facility_id", and writes use "id". Jackson fills this property
    // through setId, so a parsed id passes through StringSanitizer.decrypt.
    @JsonAlias({"id","facility_id"})
    private String id;

    @JsonProperty("account_id")
    private long accountId;

    @JsonProperty("facility_name")
    private String facilityName;

    // status, is_default and is_deleted are ints, not booleans, so a field missing from the JSON
    // stays 0.
    @JsonProperty("status")
    private int status;

    @JsonProperty("is_default")
    private int isDefault;

    @JsonProperty("description")
    private String description;

    @JsonProperty("address")
    private String address;

    @JsonProperty("city")
    private String city;

    @JsonProperty("state")
    private String state;

    @JsonProperty("zip")
    private String zip;

    @JsonProperty("country")
    private String country;

    @JsonProperty("timezone_id")
    private String timezoneId;

    @JsonProperty("weather_details")
    private String weatherDetails;

    @JsonProperty("weather_refresh_time")
    private String weatherRefreshTime;

    @JsonProperty("is_deleted")
    private int isDeleted;

    @JsonProperty("created_by")
    private String createdBy;

    @JsonProperty("created_on")
    private String createdOn;

    @JsonProperty("updated_by")
    private String updatedBy;

    @JsonProperty("updated_on")
    private String updatedOn;

    // Kept as one string as received; nothing in this class splits it into separate ids.
    @JsonProperty("module_ids")
    private String moduleIds;
    public Facility() {
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses only the id, through TextUtils.equals, which also treats two null ids as
        // equal. For example, two facilities with id "7" but different names compare equal, so a
        // HashSet keeps just one of them.
        if (this == o) return true;
        if (!(o instanceof Facility)) return false;
        Facility facility = (Facility) o;
        return TextUtils.equals(this.id, facility.getId());
    }

    @Override
    public int hashCode() {
        // Stays consistent with equals: a null id hashes to 0, matching equals treating null ids
        // as equal.
        return id == null ? 0 : id.hashCode();
    }

    public long getAccountId() {
        return accountId;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }
    public String getCountry() {
        return country;
    }
    public String getCreatedBy() {
        return createdBy;
    }
    public String getCreatedOn() {
        return createdOn;
    }
    public String getDescription() {
        return description;
    }
    public String getFacilityName() {
        return facilityName;
    }
    public String getId() {
        return id;
    }
    public int getIsDefault() {
        return isDefault;
    }
    public int getIsDeleted() {
        return isDeleted;
    }

    @JsonIgnore
    @Override
    public String getKey() {
        // Both branches return the id, null or empty included, and JsonIgnore keeps this derived
        // key out of the JSON.
        if (TextUtils.isEmpty(this.getId())) {
            return this.getId();
        }
        return this.getId();
    }

    public String getModuleIds() {
        return moduleIds;
    }

    public String getState() {
        return state;
    }
    public int getStatus() {
        return status;
    }

    public String getTimezoneId() {
        return timezoneId;
    }
    public String getUpdatedBy() {
        return updatedBy;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    @JsonIgnore
    @Override
    public String getValue() {
        // Pairs with getKey: the key is the id and the value is the facility name, and neither is
        // serialized.
        return this.getFacilityName();
    }
    public String getWeatherDetails() {
        return weatherDetails;
    }
    public String getWeatherRefreshTime() {
        return weatherRefreshTime;
    }
    public String getZip() {
        return zip;
    }
    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }
    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }
    public void setCountry(String country) {
        this.country = country;
    }
    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }
    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public void setFacilityName(String facilityName) {
        this.facilityName = facilityName;
    }
    public void setId(String id) {
        // Stores the result of StringSanitizer.decrypt, so getId may not return the argument, and
        // passing a value read back from getId runs it through decrypt again.
        this.id = StringSanitizer.decrypt(id);
    }
    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }
    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }
    public void setModuleIds(String moduleIds) {
        this.moduleIds = moduleIds;
    }
    public void setState(String state) {
        this.state = state;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public void setTimezoneId(String timezoneId) {
        this.timezoneId = timezoneId;
    }
    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }
    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }
    public void setWeatherDetails(String weatherDetails) {
        this.weatherDetails = weatherDetails;
    }
    public void setWeatherRefreshTime(String weatherRefreshTime) {
        this.weatherRefreshTime = weatherRefreshTime;
    }
    public void setZip(String zip) {
        this.zip = zip;
    }

    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    @Override
    public String getDocumentTypeId() {
        return DOCUMENT_TYPE;
    }
}
