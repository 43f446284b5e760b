/*
 * Holds one link from an event type to its parent event type, which Jackson reads from and writes
 * to JSON. It carries both ids, a deletion flag and created/updated audit fields. Every setter
 * stores its argument unchanged, with no text conversion. The mapping's own id serves as its key,
 * and the document type id is built from the child event type id.
 */
package com.cyvino.communicator.data.eventType.Model;

import com.cyvino.communicator.base.BaseDocument;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Unknown properties are ignored on read. On write, every listed property appears in this order,
 * nulls included.
 */
@JsonIgnoreProperties(
        ignoreUnknown = true
)
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({"id", "account_id", "event_type_id", "parent_event_type_id", "is_deleted", "created_by_id", "created_by_name", "created_on", "updated_by_id", "updated_by_name", "updated_on"})
public class EventTypeParentMapping extends BaseDocument {
    public static final String DOCUMENT_TYPE = "eventTypeParentMapping";
    @JsonProperty("id")
    private String id;
    @JsonProperty("account_id")
    private long accountId;
    @JsonProperty("event_type_id")
    private long eventTypeId;
    @JsonProperty("parent_event_type_id")
    private long parentEventTypeId;
    @JsonProperty("is_deleted")
    private int isDeleted;
    @JsonProperty("created_by_id")
    private String createdById;
    @JsonProperty("created_by_name")
    private String createdByName;
    @JsonProperty("created_on")
    private String createdOn;
    // Held as a long, while createdById is a String. Incoming updated_by_id must therefore be
    // something Jackson can read as a long, and it is written back as a JSON number.
    @JsonProperty("updated_by_id")
    private long updatedById;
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

    public String getDocumentType() {
        return "eventTypeParentMapping";
    }

    // Appends the child event type id: 42 gives "eventTypeParentMapping-42", so all parent
    // mappings of that event type share this value.
    public String getDocumentTypeId() {
        return "eventTypeParentMapping-" + this.getEventTypeId();
    }

    public long getEventTypeId() {
        return this.eventTypeId;
    }

    public String getId() {
        return this.id;
    }

    public int getIsDeleted() {
        return this.isDeleted;
    }

    // Keyed by the mapping's own id, whereas the facility mapping keys by facility id.
    @JsonIgnore
    public String getKey() {
        return this.getId();
    }

    public long getParentEventTypeId() {
        return this.parentEventTypeId;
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

    // This class has no display value: it returns null and @JsonIgnore excludes it from JSON.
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

    public void setEventTypeId(long eventTypeId) {
        this.eventTypeId = eventTypeId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    // Takes a long directly, unlike EventType.setParentEventTypeId, which converts text.
    public void setParentEventTypeId(long parentEventTypeId) {
        this.parentEventTypeId = parentEventTypeId;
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
