/*
 * Models one resolution record as a JSON document for Jackson. Annotated fields map to snake_case
 * keys that are written in the listed order, and any key without a field is kept in a side map and
 * written back out. The id and parent id pass through StringSanitizer as they are set, so the
 * stored values are what those calls return. The BaseNestedDocument overrides expose the same data
 * under generic names: the id serves as key and nested id, the resolution text as value and option
 * name, and the parent resolution id as parent id.
 */
package com.cyvino.communicator.data.resolution.models;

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

/**
 * ignoreUnknown stops unmatched keys from failing the read, though setOther below still receives
 * them; ALWAYS writes every property, so null strings appear as null and unset numbers as 0.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.ALWAYS)
@JsonPropertyOrder({
        "id",
        "account_id",
        "resolution",
        "description",
        "parent_resolution_id",
        "conversations",
        "ims",
        "communicator",
        "how_many",
        "associated_person",
        "is_deleted",
        "created_by_id",
        "created_by_name",
        "created_on",
        "updated_by_id",
        "updated_by_name",
        "updated_on"
})
public class Resolution extends BaseNestedDocument {

    // Returned as both the document type and the document type id, so every resolution shares one
    // type id rather than one per record.
    public static final String DOCUMENT_TYPE = "resolution";
    @JsonProperty("id")
    private String id;

    @JsonProperty("account_id")
    private long accountId;

    @JsonProperty("resolution")
    private String resolution;

    @JsonProperty("description")
    private String description;

    // Held as a long although its setter takes a String; see setParentResolutionId.
    @JsonProperty("parent_resolution_id")
    private long parentResolutionId;

    @JsonProperty("conversations")
    private int conversations;

    @JsonProperty("ims")
    private int ims;

    @JsonProperty("communicator")
    private int communicator;

    @JsonProperty("how_many")
    private int howMany;

    @JsonProperty("associated_person")
    private int associatedPerson;

    // Stored as an int; nothing in this class interprets its values.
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

    // Holds JSON properties that match no field. setOther fills it and getOther writes it back, so
    // unknown keys survive a read followed by a write.
    private HashMap<String, Object> mOther = new HashMap<>();

    public long getAccountId() {
        return accountId;
    }

    public int getAssociatedPerson() {
        return associatedPerson;
    }

    public int getCommunicator() {
        return communicator;
    }

    public int getConversations() {
        return conversations;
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

    public String getDescription() {
        return description;
    }

    @Override
    public int getHowMany() {
        return howMany;
    }

    public String getId() {
        return id;
    }

    public int getIms() {
        return ims;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    // Hidden from JSON so the key, which is just the id, is not written as an extra property.
    @Override
    @JsonIgnore
    public String getKey() {
        return getId();
    }

    @Override
    public String getNestedId() {
        return getId();
    }

    // Shared code that lists options sees the resolution text as the label, the same text getValue
    // returns.
    @Override
    public String getOptionName() {
        return getResolution();
    }

    public long getParentResolutionId() {
        return parentResolutionId;
    }

    // Lets generic nested-document code find the parent without knowing this class; it is 0 when
    // no parent id was set.
    @Override
    public long getParentId() {
        return getParentResolutionId();
    }

    public String getResolution() {
        return resolution;
    }

    public String getUpdatedById() {
        return updatedById;
    }

    public String getUpdatedByName() {
        return updatedByName;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    @Override
    @JsonIgnore
    public String getValue() {
        return resolution;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setAssociatedPerson(int associatedPerson) {
        this.associatedPerson = associatedPerson;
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

    public void setHowMany(int howMany) {
        this.howMany = howMany;
    }

    // The incoming id is replaced by the result of StringSanitizer.decrypt, so getId, getKey and
    // getNestedId all return that result rather than the raw input.
    public void setId(String id) {
        this.id = StringSanitizer.decrypt(id);
    }

    public void setIms(int ims) {
        this.ims = ims;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    // Jackson calls this for each key without a matching property; a repeated key keeps only its
    // last value, since put overwrites.
    @JsonAnySetter
    public void setOther(String key, Object value) {
        mOther.put(key, value);
    }

    // Takes a String and stores the long returned by StringSanitizer.decryptToLong; what happens
    // on bad input depends on that call.
    public void setParentResolutionId(String parentResolutionId) {
        this.parentResolutionId = StringSanitizer.decryptToLong(parentResolutionId);
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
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

    // Lists the named fields only; entries in mOther are left out.
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Resolution{");
        sb.append("id=").append(id);
        sb.append(", accountId=").append(accountId);
        sb.append(", resolution='").append(resolution).append('\'');
        sb.append(", description=").append(description);
        sb.append(", parentResolutionId='").append(parentResolutionId).append('\'');
        sb.append(", conversations='").append(conversations).append('\'');
        sb.append(", ims=").append(ims);
        sb.append(", communicator=").append(communicator);
        sb.append(", howMany=").append(howMany);
        sb.append(", associatedPerson=").append(associatedPerson);
        sb.append(", isDeleted=").append(isDeleted);
        sb.append(", createdById=").append(createdById);
        sb.append(", createdByName='").append(createdByName).append('\'');
        sb.append(", createdOn='").append(createdOn).append('\'');
        sb.append(", updatedById=").append(updatedById);
        sb.append(", updatedByName='").append(updatedByName).append('\'');
        sb.append(", updatedOn='").append(updatedOn).append('\'');
        sb.append('}');
        return sb.toString();
    }

    // Each map entry is written as a top-level JSON property beside the named fields; the live map
    // is returned, so changes made by callers show up in later output.
    @Override
    @JsonAnyGetter
    public HashMap<String, Object> getOther() {
        return mOther;
    }

    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    @Override
    public String getDocumentTypeId() {
        return DOCUMENT_TYPE;
    }

    // Returns null; nothing here names a protocol for resolution documents.
    @Override
    public String getProtocolToHandleMessage() {
        return null;
    }

}
