/*
 * Maps one location document to and from JSON through Jackson. Each annotated field is one
 * snake_case property, written in a fixed order and always included, and input properties that
 * match no field collect in the public other map and are written back out. Three setters change
 * their input on the way in: the id and parent id go through StringSanitizer, and the facility id
 * is parsed from text to a long. The BaseNestedDocument overrides expose the same data under
 * generic names: getKey and getNestedId give the id, and getOptionName and getValue give the name.
 * Equality and hashing rest on the stored id alone.
 */
package com.cyvino.communicator.data.locations.models;

import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.base.usecase.BaseNestedDocument;
import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * ignoreUnknown keeps stray input from failing, ALWAYS writes null strings and zero numbers
 * instead of dropping them, and the order list fixes the key sequence of the output JSON.
 */
@JsonIgnoreProperties(
        ignoreUnknown = true
)
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({"id", "account_id", "location_name", "facility_id", "parent_location_id", "description", "inside_outside", "protocol_to_handle", "protocol_to_handle_communicator", "conversations", "guest_list", "ims", "communicator", "request_tracker", "task_manager", "activity_log", "lnf", "cmms", "checkpoint", "is_deleted", "created_by_id", "created_by_name", "created_on", "updated_by_id", "updated_by_name", "updated_on"})
public class Location extends BaseNestedDocument {
    // Equals the literal that getDocumentType and getDocumentTypeId return, so changing one
    // without the others makes them disagree.
    public static final String DOCUMENT_TYPE = "location";

    @JsonProperty("id")
    private String id;
    @JsonProperty("account_id")
    private long accountId;
    @JsonProperty("location_name")
    private String locationName;
    // Jackson fills this through setParentLocationId(String), so input reaches the long only after
    // StringSanitizer.decryptToLong; it stays 0 when absent.
    @JsonProperty("parent_location_id")
    private long parentLocationId;
    // Read in as text by setFacilityId but written out as a number by getFacilityId.
    @JsonProperty("facility_id")
    private long facilityId;
    @JsonProperty("description")
    private String description;
    @JsonProperty("inside_outside")
    private int insideOutside;
    @JsonProperty("protocol_to_handle")
    private String protocolToHandle;
    @JsonProperty("protocol_to_handle_communicator")
    private String protocolToHandleCommunicator;
    @JsonProperty("conversations")
    private int conversations;
    @JsonProperty("guest_list")
    private int guestList;
    @JsonProperty("ims")
    private int ims;
    @JsonProperty("communicator")
    private int communicator;
    @JsonProperty("request_tracker")
    private int requestTracker;
    @JsonProperty("task_manager")
    private int taskManager;
    @JsonProperty("activity_log")
    private int activityLog;
    @JsonProperty("lnf")
    private int lnf;
    @JsonProperty("cmms")
    private int cmms;
    @JsonProperty("checkpoint")
    private int checkpoint;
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
    // setOther puts each input property that has no matching field here, and getOther writes each
    // entry back as a top-level property; it starts empty, not null.
    public Map<String, Object> other = new HashMap();

    public Location() {
    }

    // Only id is compared, so two locations with the same stored id are equal even if every other
    // field differs, and two with null ids are equal too; the getClass check means a subclass
    // instance never equals a Location.
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            Location location = (Location)o;
            return Objects.equals(this.id, location.id);
        } else {
            return false;
        }
    }

    public long getAccountId() {
        return this.accountId;
    }

    public int getActivityLog() {
        return this.activityLog;
    }

    public int getCheckpoint() {
        return this.checkpoint;
    }

    public int getCmms() {
        return this.cmms;
    }

    public int getCommunicator() {
        return this.communicator;
    }

    public int getConversations() {
        return this.conversations;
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

    public String getDescription() {
        return this.description;
    }

    // Both type methods return the same fixed text, so unlike the mapping documents the type id
    // carries no per-record suffix.
    @Override
    public String getDocumentType() {
        return "location";
    }

    @Override
    public String getDocumentTypeId() {
        return "location";
    }

    public long getFacilityId() {
        return this.facilityId;
    }

    public int getGuestList() {
        return this.guestList;
    }

    // Always 0, whatever the fields hold.
    @Override
    public int getHowMany() {
        return 0;
    }

    public String getId() {
        return this.id;
    }

    public int getIms() {
        return this.ims;
    }

    public int getInsideOutside() {
        return this.insideOutside;
    }

    public int getIsDeleted() {
        return this.isDeleted;
    }

    // Hidden from JSON by @JsonIgnore; the same value is still written there as id.
    @Override
    @JsonIgnore
    public String getKey() {
        return this.getId();
    }

    public int getLnf() {
        return this.lnf;
    }

    public String getLocationName() {
        return this.locationName;
    }

    @Override
    public String getNestedId() {
        return this.getId();
    }

    // Gives the same name as getValue, but carries no @JsonIgnore.
    @Override
    public String getOptionName() {
        return this.getLocationName();
    }

    @Override
    @JsonAnyGetter
    public Map<String, Object> getOther() {
        return this.other;
    }

    // Returns the long that setParentLocationId stored, or 0 if it was never set.
    @Override
    public long getParentId() {
        return this.getParentLocationId();
    }

    public long getParentLocationId() {
        return this.parentLocationId;
    }

    public String getProtocolToHandle() {
        return this.protocolToHandle;
    }

    public String getProtocolToHandleCommunicator() {
        return this.protocolToHandleCommunicator;
    }

    // Forwards the communicator protocol text, not protocolToHandle.
    @Override
    public String getProtocolToHandleMessage() {
        return this.getProtocolToHandleCommunicator();
    }

    public int getRequestTracker() {
        return this.requestTracker;
    }

    public int getTaskManager() {
        return this.taskManager;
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

    @Override
    @JsonIgnore
    public String getValue() {
        return this.locationName;
    }

    // Hashes only id to agree with equals: Objects.hash over one element gives 31 plus
    // id.hashCode(), or 31 when id is null.
    @Override
    public int hashCode() {
        return Objects.hash(new Object[]{this.id});
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setActivityLog(int activityLog) {
        this.activityLog = activityLog;
    }

    public void setCheckpoint(int checkpoint) {
        this.checkpoint = checkpoint;
    }

    public void setCmms(int cmms) {
        this.cmms = cmms;
    }

    public void setCommunicator(int communicator) {
        this.communicator = communicator;
    }

    public void setConversations(int conversations) {
        this.conversations = conversations;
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

    public void setDescription(String description) {
        this.description = description;
    }

    // Passes the text through StringSanitizer.decrypt and then parses it; a result that is not a
    // plain decimal long makes Long.parseLong throw NumberFormatException, and the field keeps its
    // old value.
    public void setFacilityId(String facilityId) {
        this.facilityId = Long.parseLong(StringSanitizer.decrypt(facilityId));
    }

    public void setGuestList(int guestList) {
        this.guestList = guestList;
    }

    // Stores the output of StringSanitizer.decrypt, not the raw input, and equals and hashCode
    // then compare that stored form.
    public void setId(String id) {
        this.id = StringSanitizer.decrypt(id);
    }

    public void setIms(int ims) {
        this.ims = ims;
    }

    public void setInsideOutside(int insideOutside) {
        this.insideOutside = insideOutside;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setLnf(int lnf) {
        this.lnf = lnf;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    // Jackson calls this for each input property that matches no field; a repeated name replaces
    // the earlier value, since this is a plain map put.
    @JsonAnySetter
    public void setOther(String name, Object value) {
        this.other.put(name, value);
    }

    // Takes text and converts it with StringSanitizer.decryptToLong; getParentLocationId and
    // getParentId return the resulting long.
    public void setParentLocationId(String parentLocationId) {
        this.parentLocationId = StringSanitizer.decryptToLong(parentLocationId);
    }

    public void setProtocolToHandle(String protocolToHandle) {
        this.protocolToHandle = protocolToHandle;
    }

    public void setProtocolToHandleCommunicator(String protocolToHandleCommunicator) {
        this.protocolToHandleCommunicator = protocolToHandleCommunicator;
    }

    public void setRequestTracker(int requestTracker) {
        this.requestTracker = requestTracker;
    }

    public void setTaskManager(int taskManager) {
        this.taskManager = taskManager;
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
