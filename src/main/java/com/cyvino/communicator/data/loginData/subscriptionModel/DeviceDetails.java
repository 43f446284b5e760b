/*
 * Models one device's details for Jackson, with JSON names bound through @JsonProperty on both the
 * fields and the accessors. Known properties go to their fields, while any other JSON property is
 * kept in additionalProperties by the any-setter and written back at the top level by the
 * any-getter, so unknown data survives a read-then-write cycle. Null fields are left out of the
 * output, and the listed names come first, in the order given.
 */
package com.cyvino.communicator.data.loginData.subscriptionModel;

import com.cyvino.communicator.data.accountFacilities.models.Facility;
import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * "facility_ids" is in the order list but has no field, so when it appears in input it lands in
 * additionalProperties through the any-setter.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "communicator_name",
        "description",
        "device_type",
        "grab_and_go",
        "status",
        "facility_ids",
        "facility_name",
        "facility_data",
        "assigned_location_details",
        "permissions"
})
public class DeviceDetails implements Serializable {

    @JsonProperty("id")
    private String id;

    @JsonProperty("communicator_name")
    private String communicatorName;

    @JsonProperty("description")
    private String description;

    @JsonProperty("device_type")
    private String deviceType;

    @JsonProperty("grab_and_go")
    private String grabAndGo;

    @JsonProperty("status")
    private String status;

    @JsonProperty("facility_name")
    private String facilityName;

    // Null by default, so it is left out of the output until set; permissions, by contrast, starts
    // empty and is written as [].
    @JsonProperty("facility_data")
    private List<Facility> facilityData = null;

    // Typed as plain Object, so Jackson fills each element with its default untyped form, such as
    // a map for a JSON object or a string for a JSON string.
    @JsonProperty("assigned_location_details")
    private List<Object> assignedLocationDetails = null;

    @JsonProperty("permissions")
    private List<String> permissions = new ArrayList<>();

    // @JsonIgnore keeps the map itself from appearing as a named property; its entries are written
    // through the any-getter instead.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    // On serialization each entry in the returned map becomes a top-level property beside the
    // declared ones, and callers that add entries to this live map change what is written.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonProperty("assigned_location_details")
    public List<Object> getAssignedLocationDetails() {
        return assignedLocationDetails;
    }

    @JsonProperty("communicator_name")
    public String getCommunicatorName() {
        return communicatorName;
    }

    @JsonProperty("description")
    public String getDescription() {
        return description;
    }

    @JsonProperty("device_type")
    public String getDeviceType() {
        return deviceType;
    }

    @JsonProperty("facility_data")
    public List<Facility> getFacilityData() {
        return facilityData;
    }

    @JsonProperty("facility_name")
    public String getFacilityName() {
        return facilityName;
    }

    @JsonProperty("grab_and_go")
    public String getGrabAndGo() {
        return grabAndGo;
    }

    @JsonProperty("id")
    public String getId() {
        return id;
    }

    // Returns the live list, so a caller that adds to it changes this object and its next
    // serialization.
    @JsonProperty("permissions")
    public List<String> getPermissions() {
        return permissions;
    }

    @JsonProperty("status")
    public String getStatus() {
        return status;
    }

    // Jackson calls this for each input property with no matching field; because it is a HashMap
    // put, a repeated name replaces the earlier value.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    @JsonProperty("assigned_location_details")
    public void setAssignedLocationDetails(List<Object> assignedLocationDetails) {
        this.assignedLocationDetails = assignedLocationDetails;
    }

    @JsonProperty("communicator_name")
    public void setCommunicatorName(String communicatorName) {
        this.communicatorName = communicatorName;
    }

    @JsonProperty("description")
    public void setDescription(String description) {
        this.description = description;
    }

    @JsonProperty("device_type")
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    @JsonProperty("facility_data")
    public void setFacilityData(List<Facility> facilityData) {
        this.facilityData = facilityData;
    }

    @JsonProperty("facility_name")
    public void setFacilityName(String facilityName) {
        this.facilityName = facilityName;
    }

    @JsonProperty("grab_and_go")
    public void setGrabAndGo(String grabAndGo) {
        this.grabAndGo = grabAndGo;
    }

    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    // Stores the reference as given; passing null replaces the empty default, and NON_NULL then
    // drops the property from the output.
    @JsonProperty("permissions")
    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    @JsonProperty("status")
    public void setStatus(String status) {
        this.status = status;
    }

}
