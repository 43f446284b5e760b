/*
 * Holds one incident-type record that is read from and written as JSON through Jackson
 * annotations, and adapts it for grid and nested-document use through the overridden getters.
 * Declared properties bind to snake_case keys, and setOther collects in the other map any key that
 * has no declared property. Several interface getters are derived from plain fields: getKey and
 * getNestedId from id, getValue and getOptionName from the incident type name, getImage from icon,
 * getParentId from the parent id, and getCustomIcon from the other map. Identity rests on id and
 * incident type alone.
 */
package com.cyvino.communicator.data.incidentType.models;

import android.text.TextUtils;
import android.util.Patterns;

import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.application.MyApplication;
import com.cyvino.communicator.base.usecase.BaseNestedDocument;
import com.cyvino.communicator.uicomponents.adapters.AdapterGridItem;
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
 * The property order fixes the sequence of keys on serialization. Unknown keys do not fail
 * deserialization, and Include.ALWAYS writes null properties instead of omitting them.
 */
@JsonPropertyOrder({"id", "account_id", "incident_type", "description", "icon", "icon_display_name", "icon_color", "sound", "sound_display_name", "parent_incident_type_id", "ims",
        "communicator", "event_mode", "daily_mode", "is_confirmation_needed", "is_require_review_and_approval", "is_auto_create_link", "alcohol_related", "customer_complaint",
        "fan_conduct_related", "protocol_to_handle", "protocol_to_handle_communicator", "note_template_id", "default_priority_id", "blink_after", "blink_value_unit",
        "is_deleted", "created_by_id", "created_by_name", "created_on", "updated_by_id", "updated_by_name", "updated_on", "primary_incident_form_id"})
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.ALWAYS)
public class IncidentType extends BaseNestedDocument implements AdapterGridItem.GridItemDetails {

    // Returned by both getDocumentType and getDocumentTypeId, and used by the remote data source
    // as its document type.
    public static final String DOCUMENT_TYPE = "incidentType";

    // One of the two values that decide equality; getKey and getNestedId both return it.
    @JsonProperty("id")
    private String id;

    // Left out of the field names the remote data source requests, though it is still a declared
    // property here.
    @JsonProperty("account_id")
    private long accountId;

    // The display name: getValue and getOptionName both return it, and it is the second value that
    // decides equality.
    @JsonProperty("incident_type")
    private String incidentType;

    @JsonProperty("description")
    private String description;

    // Returned unchanged by getImage; isFontAwesomeIcon classifies it by whether it matches
    // Patterns.WEB_URL.
    @JsonProperty("icon")
    private String icon;

    @JsonProperty("icon_display_name")
    private String iconDisplayName;

    @JsonProperty("icon_color")
    private String iconColor;

    @JsonProperty("sound")
    private String sound;

    @JsonProperty("sound_display_name")
    private String soundDisplayName;

    // setParentIncidentTypeId takes a String and converts it with StringSanitizer.decryptToLong.
    // getParentId exposes this value.
    @JsonProperty("parent_incident_type_id")
    private long parentIncidentTypeId;

    @JsonProperty("ims")
    private int ims;

    @JsonProperty("communicator")
    private int communicator;

    @JsonProperty("event_mode")
    private int eventMode;

    @JsonProperty("daily_mode")
    private int dailyMode;

    @JsonProperty("is_confirmation_needed")
    private int isConfirmationNeeded;

    @JsonProperty("is_require_review_and_approval")
    private int isRequireReviewAndApproval;

    @JsonProperty("is_auto_create_link")
    private int isAutoCreateLink;

    @JsonProperty("alcohol_related")
    private int alcoholRelated;

    @JsonProperty("customer_complaint")
    private int customerComplaint;

    @JsonProperty("fan_conduct_related")
    private int fanConductRelated;

    // Paired with protocolToHandleCommunicator; getProtocolToHandleMessage returns one of the two,
    // depending on the application mode.
    @JsonProperty("protocol_to_handle")
    private String protocolToHandle;

    @JsonProperty("protocol_to_handle_communicator")
    private String protocolToHandleCommunicator;

    // Unlike the parent and priority ids, its setter takes a long directly and applies no
    // conversion.
    @JsonProperty("note_template_id")
    private long noteTemplateId;

    // Like the parent id, its setter takes a String and converts it with StringSanitizer.decryptToLong.
    @JsonProperty("default_priority_id")
    private long defaultPriorityId;

    @JsonProperty("blink_after")
    private int blinkAfter;

    @JsonProperty("blink_value_unit")
    private int blinkValueUnit;

    @JsonProperty("is_deleted")
    private int isDeleted;

    // The audit values are plain strings stored as given, and none of them takes part in equality.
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

    @JsonProperty("primary_incident_form_id")
    private String primaryIncidentFormId;

    // Filled by setOther, the Jackson any-setter, with each incoming key that has no declared
    // property. It is public, and getOther returns this same map, so changes made through either
    // reach this object.
    public Map<String, Object> other = new HashMap<String, Object>();

    // Two instances are equal when both id and incidentType match, each compared null-safely, and
    // all other fields are ignored. For example, two records with id "7" and type "Fire" but
    // different descriptions are equal.
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        } else {
            IncidentType that = (IncidentType) obj;
            return !(!Objects.equals(this.id, that.id) || !Objects.equals(incidentType, that.incidentType));
        }
    }

    // Hashes the same two fields that equals compares, so equal objects share a hash and occupy
    // one entry in a HashSet or as a HashMap key.
    @Override
    public int hashCode() {
        return Objects.hash(id, incidentType);
    }

    public long getAccountId() {
        return this.accountId;
    }

    public int getAlcoholRelated() {
        return this.alcoholRelated;
    }

    public int getBlinkAfter() {
        return this.blinkAfter;
    }

    public int getBlinkValueUnit() {
        return this.blinkValueUnit;
    }

    public int getCommunicator() {
        return this.communicator;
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

    // Reads custom_icon_physical_file_name from the other map, which is one of the extra names the
    // remote data source requests. When the key is missing, String.valueOf turns the null into the
    // text "null" instead of returning null.
    @Override
    public String getCustomIcon() {
        return String.valueOf(this.getOther().get("custom_icon_physical_file_name"));
    }

    public int getCustomerComplaint() {
        return this.customerComplaint;
    }

    public int getDailyMode() {
        return this.dailyMode;
    }

    public long getDefaultPriorityId() {
        return this.defaultPriorityId;
    }

    public String getDescription() {
        return this.description;
    }

    public int getEventMode() {
        return this.eventMode;
    }

    public int getFanConductRelated() {
        return this.fanConductRelated;
    }

    public String getIcon() {
        return this.icon;
    }

    @Override
    public String getIconColor() {
        return this.iconColor;
    }

    public String getIconDisplayName() {
        return this.iconDisplayName;
    }

    public String getId() {
        return this.id;
    }

    @Override
    public String getImage() {
        return this.getIcon();
    }

    public int getIms() {
        return this.ims;
    }

    public String getIncidentType() {
        return this.incidentType;
    }

    public int getIsAutoCreateLink() {
        return this.isAutoCreateLink;
    }

    public int getIsConfirmationNeeded() {
        return this.isConfirmationNeeded;
    }

    public int getIsDeleted() {
        return this.isDeleted;
    }

    public int getIsRequireReviewAndApproval() {
        return this.isRequireReviewAndApproval;
    }

    // @JsonIgnore keeps this alias of id out of serialized JSON.
    @JsonIgnore
    @Override
    public String getKey() {
        return this.getId();
    }

    // Same value as getKey; both mirror id.
    @Override
    public String getNestedId() {
        return this.getId();
    }

    public long getNoteTemplateId() {
        return this.noteTemplateId;
    }

    // Delegates to getValue, so it also yields the incident type name.
    @Override
    public String getOptionName() {
        return this.getValue();
    }

    @Override
    public Map<String, Object> getOther() {
        return this.other;
    }

    @Override
    public long getParentId() {
        return this.getParentIncidentTypeId();
    }

    public long getParentIncidentTypeId() {
        return this.parentIncidentTypeId;
    }

    public String getPrimaryIncidentFormId() {
        return primaryIncidentFormId;
    }

    public String getProtocolToHandle() {
        return this.protocolToHandle;
    }

    public String getProtocolToHandleCommunicator() {
        return this.protocolToHandleCommunicator;
    }

    // Chooses on every call from MyApplication.instance.isTrackpad(): true gives protocolToHandle
    // and false gives protocolToHandleCommunicator, so the result follows that mode if it changes
    // between calls.
    @Override
    public String getProtocolToHandleMessage() {
        return MyApplication.instance.isTrackpad() ? this.getProtocolToHandle() : this.getProtocolToHandleCommunicator();
    }

    public String getSound() {
        return this.sound;
    }

    public String getSoundDisplayName() {
        return this.soundDisplayName;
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

    // @JsonIgnore stops the name from being written a second time, under a value key, next to
    // incident_type.
    @JsonIgnore
    @Override
    public String getValue() {
        return this.incidentType;
    }

    // Returns 1 only when icon is non-empty and does not match Patterns.WEB_URL, and 0 otherwise.
    // A null or empty icon gives 0, as does any icon that matches the URL pattern.
    @Override
    public int isFontAwesomeIcon() {
        return !TextUtils.isEmpty(this.getIcon()) && !Patterns.WEB_URL.matcher(this.getIcon()).matches() ? 1 : 0;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setAlcoholRelated(int alcoholRelated) {
        this.alcoholRelated = alcoholRelated;
    }

    public void setBlinkAfter(int blinkAfter) {
        this.blinkAfter = blinkAfter;
    }

    public void setBlinkValueUnit(int blinkValueUnit) {
        this.blinkValueUnit = blinkValueUnit;
    }

    public void setCommunicator(int communicator) {
        this.communicator = communicator;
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

    public void setCustomerComplaint(int customerComplaint) {
        this.customerComplaint = customerComplaint;
    }

    public void setDailyMode(int dailyMode) {
        this.dailyMode = dailyMode;
    }

    public void setDefaultPriorityId(String defaultPriorityId) {
        this.defaultPriorityId = StringSanitizer.decryptToLong(defaultPriorityId);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEventMode(int eventMode) {
        this.eventMode = eventMode;
    }

    public void setFanConductRelated(int fanConductRelated) {
        this.fanConductRelated = fanConductRelated;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    public void setIconDisplayName(String iconDisplayName) {
        this.iconDisplayName = iconDisplayName;
    }

    // The value is stored after StringSanitizer.decrypt, so equals, getKey and getNestedId see
    // the sanitized form.
    public void setId(String id) {
        this.id = StringSanitizer.decrypt(id);
    }

    public void setIms(int ims) {
        this.ims = ims;
    }

    public void setIncidentType(String incidentType) {
        this.incidentType = incidentType;
    }

    public void setIsAutoCreateLink(int isAutoCreateLink) {
        this.isAutoCreateLink = isAutoCreateLink;
    }

    public void setIsConfirmationNeeded(int isConfirmationNeeded) {
        this.isConfirmationNeeded = isConfirmationNeeded;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setIsRequireReviewAndApproval(int isRequireReviewAndApproval) {
        this.isRequireReviewAndApproval = isRequireReviewAndApproval;
    }

    public void setNoteTemplateId(long noteTemplateId) {
        this.noteTemplateId = noteTemplateId;
    }

    // Jackson calls this for each key that has no matching property; a repeated key overwrites the
    // earlier value because the map is a HashMap.
    @JsonAnySetter
    public void setOther(String property, Object value) {
        this.other.put(property, value);
    }

    public void setParentIncidentTypeId(String parentIncidentTypeId) {
        this.parentIncidentTypeId = StringSanitizer.decryptToLong(parentIncidentTypeId);
    }

    public void setPrimaryIncidentFormId(String primaryIncidentFormId) {
        this.primaryIncidentFormId = primaryIncidentFormId;
    }

    public void setProtocolToHandle(String protocolToHandle) {
        this.protocolToHandle = protocolToHandle;
    }

    public void setProtocolToHandleCommunicator(String protocolToHandleCommunicator) {
        this.protocolToHandleCommunicator = protocolToHandleCommunicator;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public void setSoundDisplayName(String soundDisplayName) {
        this.soundDisplayName = soundDisplayName;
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

    // Lists the declared fields except primaryIncidentFormId, and leaves out the other map.
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("IncidentType{id=").append(this.id).append(", accountId=").append(this.accountId).append(", incidentType='").append(this.incidentType);
        sb.append('\'').append(", description=").append(this.description).append(", icon='").append(this.icon).append('\'').append(", iconDisplayName='").append(this.iconDisplayName);
        sb.append('\'').append(", iconColor='").append(this.iconColor).append('\'').append(", sound=").append(this.sound).append(", soundDisplayName=").append(this.soundDisplayName);
        sb.append(", parentIncidentTypeId=").append(this.parentIncidentTypeId).append(", ims=").append(this.ims).append(", communicator=").append(this.communicator);
        sb.append(", eventMode=").append(this.eventMode).append(", dailyMode=").append(this.dailyMode).append(", isConfirmationNeeded=").append(this.isConfirmationNeeded);
        sb.append(", isRequireReviewAndApproval=").append(this.isRequireReviewAndApproval).append(", isAutoCreateLink=").append(this.isAutoCreateLink).append(", alcoholRelated=");
        sb.append(this.alcoholRelated).append(", customerComplaint=").append(this.customerComplaint).append(", fanConductRelated=").append(this.fanConductRelated).append(", protocolToHandle=");
        sb.append(this.protocolToHandle).append(", protocolToHandleCommunicator=").append(this.protocolToHandleCommunicator).append(", noteTemplateId=").append(this.noteTemplateId).append(", defaultPriorityId=");
        sb.append(this.defaultPriorityId).append(", blinkAfter=").append(this.blinkAfter).append(", blinkValueUnit=").append(this.blinkValueUnit).append(", isDeleted=").append(this.isDeleted).append(", createdById=");
        sb.append(this.createdById).append(", createdByName='").append(this.createdByName).append('\'').append(", createdOn='").append(this.createdOn).append('\'').append(", updatedById=");
        sb.append(this.updatedById).append(", updatedByName='").append(this.updatedByName).append('\'').append(", updatedOn='").append(this.updatedOn).append('\'').append('}');
        return sb.toString();
    }

    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    // Returns the same constant as getDocumentType, not the record's id.
    @Override
    public String getDocumentTypeId() {
        return DOCUMENT_TYPE;
    }

    // Always 0 for an incident type.
    @Override
    public int getHowMany() {
        return 0;
    }

}
