/*
 * Holds one event type record that Jackson reads from and writes to JSON. The record carries a
 * name, a description, icon settings, a parent event type id, a deletion flag and created/updated
 * audit fields. Two setters convert incoming text before storing it: setId passes the id through
 * StringSanitizer.decrypt, and setParentEventTypeId turns text into a long, so the getters return
 * the converted values. JSON properties with no matching field are collected in the other map.
 * Base-class accessors expose the same data under other names: the id as key and nested id, the
 * event type name as value and option name.
 */
package com.cyvino.communicator.data.eventType.Model;

import com.cyvino.communicator.utility.StringSanitizer;

import com.cyvino.communicator.base.usecase.BaseNestedDocument;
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
 * Because setOther is an any-setter, unmatched properties go there instead of being dropped by
 * ignoreUnknown. On output, the order list fixes the property sequence, and Include.ALWAYS keeps
 * null String fields in the JSON.
 */
@JsonIgnoreProperties(
        ignoreUnknown = true
)
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({"id", "account_id", "event_type", "description", "parent_event_type_id", "icon", "icon_display_name", "is_font_awesome_icon", "icon_color", "is_deleted", "created_by_id", "created_by_name", "created_on", "updated_by_id", "updated_by_name", "updated_on"})
public class EventType extends BaseNestedDocument {
    public static final String DOCUMENT_TYPE = "eventType";
    @JsonProperty("id")
    private String id;
    @JsonProperty("account_id")
    private long accountId;
    @JsonProperty("event_type")
    private String eventType;
    @JsonProperty("description")
    private String description;
    @JsonProperty("parent_event_type_id")
    private long parentEventTypeId;
    @JsonProperty("icon")
    private String icon;
    @JsonProperty("icon_display_name")
    private String iconDisplayName;
    @JsonProperty("is_font_awesome_icon")
    private int isFontAwesomeIcon;
    @JsonProperty("icon_color")
    private String iconColor;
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
    // setOther fills this map during deserialization. The field is public and getOther returns it
    // directly, so every caller shares and can change the same map.
    public Map<String, Object> other = new HashMap<>();

    public EventType() {
    }

    // Equality and hashCode use only id. Two instances with the same id are equal whatever their
    // other fields hold, and two with a null id are equal too. Comparing getClass rather than
    // using instanceof keeps subclasses unequal.
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            EventType eventType = (EventType)o;
            return Objects.equals(this.id, eventType.id);
        } else {
            return false;
        }
    }

    public int hashCode() {
        return Objects.hashCode(this.id);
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

    public String getDescription() {
        return this.description;
    }

    public String getDocumentType() {
        return "eventType";
    }

    // Unlike the two mapping classes, nothing is appended here, so every event type yields the
    // same document type id.
    public String getDocumentTypeId() {
        return "eventType";
    }

    public String getEventType() {
        return this.eventType;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getIconColor() {
        return this.iconColor;
    }

    public String getIconDisplayName() {
        return this.iconDisplayName;
    }

    public String getId() {
        return this.id;
    }

    public int getIsDeleted() {
        return this.isDeleted;
    }

    public int getIsFontAwesomeIcon() {
        return this.isFontAwesomeIcon;
    }

    // Key and value are both kept out of JSON by @JsonIgnore. They return the same pair as
    // getNestedId and getOptionName: the id and the event type name.
    @JsonIgnore
    public String getKey() {
        return this.getId();
    }

    public String getNestedId() {
        return this.getId();
    }

    public String getOptionName() {
        return this.getEventType();
    }

    public Map<String, Object> getOther() {
        return this.other;
    }

    public long getParentEventTypeId() {
        return this.parentEventTypeId;
    }

    public long getParentId() {
        return this.getParentEventTypeId();
    }

    public String getProtocolToHandleMessage() {
        return "";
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

    @JsonIgnore
    public String getValue() {
        return this.getEventType();
    }

    // Always 0, since this class keeps no count.
    public int getHowMany() {
        return 0;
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

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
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

    // The stored id is whatever StringSanitizer.decrypt returns, and getId writes that result back
    // out. A read-then-write cycle therefore emits the converted id, not the text that came in.
    public void setId(String id) {
        this.id = StringSanitizer.decrypt(id);
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setIsFontAwesomeIcon(int isFontAwesomeIcon) {
        this.isFontAwesomeIcon = isFontAwesomeIcon;
    }

    // Jackson calls this once for each unmatched JSON property. If a name repeats, put overwrites
    // the earlier value.
    @JsonAnySetter
    public void setOther(String name, Object value) {
        this.other.put(name, value);
    }

    // Takes text rather than a long and converts it through StringSanitizer.decryptToLong.
    // Jackson binds parent_event_type_id through this setter.
    public void setParentEventTypeId(String parentEventTypeId) {
        // getParentEventTypeId and getParentId both return the resulting long, and it is written
        // back to JSON as a number rather than as the text that was passed in.
        this.parentEventTypeId = StringSanitizer.decryptToLong(parentEventTypeId);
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
