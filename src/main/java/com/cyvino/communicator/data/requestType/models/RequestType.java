/*
 * Holds one request type as read from and written to JSON with Jackson, and presents it as a grid
 * item and a nested document. Declared properties are serialized in a fixed order. Any other
 * incoming property is kept in the other map by the any-setter, and the data sources read and
 * change that map. The id, primary form id and parent id setters transform their input before
 * storing it.
 */
package com.cyvino.communicator.data.requestType.models;

import android.text.TextUtils;
import android.util.Patterns;

import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.base.usecase.BaseNestedDocument;
import com.cyvino.communicator.uicomponents.adapters.AdapterGridItem;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
        "id",
        "account_id",
        "request_type",
        "icon",
        "icon_display_name",
        "icon_color",
        "sound",
        "sound_display_name",
        "description",
        "parent_request_type_id",
        "cmms",
        "request_tracker",
        "communicator",
        "blink_before",
        "blink_value_unit",
        "is_deleted",
        "primary_request_form_id",
        "created_by_id",
        "created_by_name",
        "created_on",
        "updated_by_id",
        "updated_by_name",
        "updated_on"
})
public class RequestType extends BaseNestedDocument implements AdapterGridItem.GridItemDetails {
    // The same text that getDocumentType and getDocumentTypeId return as literals.
    public static final String DOCUMENT_TYPE = "requestType";

    @JsonProperty("id")
    private String id;
    @JsonProperty("account_id")
    private long accountId;
    @JsonProperty("request_type")
    private String requestType;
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
    @JsonProperty("description")
    private String description;
    // Stored as a long, so a record without this property keeps 0, and getParentId then reports 0.
    @JsonProperty("parent_request_type_id")
    private long parentRequestTypeId;
    @JsonProperty("cmms")
    private int cmms;
    @JsonProperty("request_tracker")
    private int requestTracker;
    @JsonProperty("communicator")
    private int communicator;
    @JsonProperty("blink_before")
    private int blinkBefore;
    @JsonProperty("blink_value_unit")
    private int blinkValueUnit;
    @JsonProperty("is_deleted")
    private int isDeleted;
    @JsonProperty("primary_request_form_id")
    private String primaryRequestFormId;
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
    // Receives every JSON property not declared above. getOther returns this live map, so removals
    // by callers such as FacilityIdCleanupAction change the record itself.
    public Map<String, Object> other = new HashMap();

    @JsonProperty("id")
    public String getId() {
        return this.id;
    }

    @Override
    public String getDocumentType() {
        return "requestType";
    }

    @Override
    public String getDocumentTypeId() {
        return "requestType";
    }


    @Override
    public int getHowMany() {
        return 0;
    }

    @Override
    public String getOptionName() {
        // The option label is the request_type text, taken through getValue.
        return getValue();
    }

    @Override
    public String getImage() {
        return getIcon();
    }

    @Override
    public int isFontAwesomeIcon() {
        // Returns 0 when the icon is null, empty or matches Patterns.WEB_URL, and 1 for any other
        // text. For example, a plain icon name with no URL shape gives 1, while an empty icon
        // gives 0.
        return (TextUtils.isEmpty(getIcon()) || Patterns.WEB_URL.matcher(getIcon()).matches()) ? 0 : 1;
    }

    @Override
    public String getIconColor() {
        return this.iconColor;
    }

    @Override
    public String getCustomIcon() {
        // String.valueOf turns a missing custom_icon_physical_file_name into the text "null"
        // rather than a null reference, so a null check on the result never fires.
        Object obj = getOther().get("custom_icon_physical_file_name");
        return String.valueOf(obj);
    }

    @Override
    public String getNestedId() {
        // Nested id, key and id are all the same value, the one stored by setId.
        return getId();
    }

    @Override
    public long getParentId() {
        return getParentRequestTypeId();
    }

    @Override
    public String getKey() {
        return getId();
    }

    @JsonProperty("id")
    public void setId(String id) {
        // The incoming id passes through StringSanitizer.decrypt before storage. getId returns the
        // stored result, so a serialized record carries that value rather than the raw input.
        this.id = StringSanitizer.decrypt(id);
    }

    @JsonProperty("account_id")
    public long getAccountId() {
        return this.accountId;
    }

    @JsonProperty("account_id")
    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    @JsonProperty("request_type")
    public String getRequestType() {
        return this.requestType;
    }

    @JsonProperty("request_type")
    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    @JsonProperty("icon")
    public String getIcon() {
        return this.icon;
    }

    @JsonProperty("icon")
    public void setIcon(String icon) {
        this.icon = icon;
    }

    @JsonProperty("icon_display_name")
    public String getIconDisplayName() {
        return this.iconDisplayName;
    }

    @JsonProperty("icon_display_name")
    public void setIconDisplayName(String iconDisplayName) {
        this.iconDisplayName = iconDisplayName;
    }

    @JsonProperty("icon_color")
    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    @JsonProperty("sound")
    public String getSound() {
        return this.sound;
    }

    @JsonProperty("sound")
    public void setSound(String sound) {
        this.sound = sound;
    }

    @JsonProperty("sound_display_name")
    public String getSoundDisplayName() {
        return this.soundDisplayName;
    }

    @JsonProperty("sound_display_name")
    public void setSoundDisplayName(String soundDisplayName) {
        this.soundDisplayName = soundDisplayName;
    }

    @JsonProperty("description")
    public String getDescription() {
        return this.description;
    }

    @JsonProperty("description")
    public void setDescription(String description) {
        this.description = description;
    }

    @JsonProperty("parent_request_type_id")
    public long getParentRequestTypeId() {
        return this.parentRequestTypeId;
    }

    @JsonProperty("parent_request_type_id")
    public void setParentRequestTypeId(String parentRequestTypeId) {
        // The JSON value is taken as a string and converted by StringSanitizer.decryptToLong before it is
        // stored in the long field.
        this.parentRequestTypeId = StringSanitizer.decryptToLong(parentRequestTypeId);
    }

    @JsonProperty("cmms")
    public int getCmms() {
        return this.cmms;
    }

    @JsonProperty("cmms")
    public void setCmms(int cmms) {
        this.cmms = cmms;
    }

    @JsonProperty("request_tracker")
    public int getRequestTracker() {
        return this.requestTracker;
    }

    @JsonProperty("request_tracker")
    public void setRequestTracker(int requestTracker) {
        this.requestTracker = requestTracker;
    }

    @JsonProperty("communicator")
    public int getCommunicator() {
        return this.communicator;
    }

    @JsonProperty("communicator")
    public void setCommunicator(int communicator) {
        this.communicator = communicator;
    }

    @JsonProperty("blink_before")
    public int getBlinkBefore() {
        return this.blinkBefore;
    }

    @JsonProperty("blink_before")
    public void setBlinkBefore(int blinkBefore) {
        this.blinkBefore = blinkBefore;
    }

    @JsonProperty("blink_value_unit")
    public int getBlinkValueUnit() {
        return this.blinkValueUnit;
    }

    @JsonProperty("blink_value_unit")
    public void setBlinkValueUnit(int blinkValueUnit) {
        this.blinkValueUnit = blinkValueUnit;
    }

    @JsonProperty("is_deleted")
    public int getIsDeleted() {
        return this.isDeleted;
    }

    @JsonProperty("is_deleted")
    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    @JsonProperty("primary_request_form_id")
    public String getPrimaryRequestFormId() {
        return this.primaryRequestFormId;
    }

    @JsonProperty("primary_request_form_id")
    public void setPrimaryRequestFormId(String primaryRequestFormId) {
        // Like setId, the form id is run through StringSanitizer.decrypt before it is kept, and
        // the getter returns the transformed value.
        this.primaryRequestFormId = StringSanitizer.decrypt(primaryRequestFormId);
    }

    @JsonProperty("created_by_id")
    public String getCreatedById() {
        return this.createdById;
    }

    @JsonProperty("created_by_id")
    public void setCreatedById(String createdById) {
        this.createdById = createdById;
    }

    @JsonProperty("created_by_name")
    public String getCreatedByName() {
        return this.createdByName;
    }

    @JsonProperty("created_by_name")
    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    @JsonProperty("created_on")
    public String getCreatedOn() {
        return this.createdOn;
    }

    @JsonProperty("created_on")
    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    @JsonProperty("updated_by_id")
    public String getUpdatedById() {
        return this.updatedById;
    }

    @JsonProperty("updated_by_id")
    public void setUpdatedById(String updatedById) {
        this.updatedById = updatedById;
    }

    @JsonProperty("updated_by_name")
    public String getUpdatedByName() {
        return this.updatedByName;
    }

    @JsonProperty("updated_by_name")
    public void setUpdatedByName(String updatedByName) {
        this.updatedByName = updatedByName;
    }

    @JsonProperty("updated_on")
    public String getUpdatedOn() {
        return this.updatedOn;
    }

    @JsonProperty("updated_on")
    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    @Override
    public Map<String, Object> getOther() {
        return this.other;
    }

    @JsonAnySetter
    public void setOther(String name, Object value) {
        // Jackson calls this for each unknown property; a repeated name overwrites the earlier
        // value.
        this.other.put(name, value);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality looks only at id and request_type. Two records with the same pair but different
        // icons, flags or other entries are equal, so they count as one in sets and as the same
        // map key.
        boolean equal = true;
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        RequestType that = (RequestType) obj;
        if (!Objects.equals(this.id, that.id) || !Objects.equals(this.requestType, that.requestType)) {
            equal = false;
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal records produce equal hash
        // codes.
        return Objects.hash(id, requestType);
    }

    @Override
    public String getValue() {
        // The display text is the request_type name, which getOptionName also shows.
        return this.requestType;
    }

    @Override
    public String getProtocolToHandleMessage() {
        return null;
    }
}
