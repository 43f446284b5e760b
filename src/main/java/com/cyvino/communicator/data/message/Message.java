/*
 * Jackson-mapped chat message covering one-to-one, group (group_id, isGroupMessage) and mass
 * messages (isMassMessage, titleMassMessage). Fields marked @JsonIgnore, such as the numeric id,
 * the deletion flag, the photos of both parties and list bookkeeping, take no part in JSON reading
 * or writing. Equality and hash code rest on the long id alone, so two messages with the same id
 * are equal whatever their content, and any messages still holding the default id 0 all compare
 * equal. toString prints only the core routing and status fields.
 */
package com.cyvino.communicator.data.message;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

public class Message {

    /**
     * Numeric identity used by equals and hashCode; never read from JSON, so it stays 0 until set
     * by setId.
     */
    @JsonIgnore
    private long id;

    @JsonProperty("account_id")
    private long accountId;

    @JsonProperty("from_type")
    private String fromType;

    /**
     * Reads either from or from_id from incoming JSON but always writes from, whereas
     * MessageConstant.FROM_ID names from_id.
     */
    @JsonAlias({"from", "from_id"})
    @JsonProperty("from")
    private String fromId;

    @JsonProperty("from_name")
    private String fromName;

    @JsonProperty("to_type")
    private String toType;

    /**
     * Read and written only as to, with no alias, while MessageConstant.TO_ID names to_id.
     */
    @JsonProperty("to")
    private String toId;

    @JsonProperty("to_name")
    private String toName;

    /**
     * MessageConstant defines MESSAGE_STATUS_* codes from 0 (unsynced) through 4 (read).
     */
    @JsonProperty("message_status")
    private int messageStatus;

    /**
     * Mapped from hr_created_on, not created_on.
     */
    @JsonProperty("hr_created_on")
    private String createdOn;

    @JsonProperty("message_type")
    private String messageType;

    @JsonProperty("message")
    private String message;

    /**
     * Kept out of JSON; stays 0 until setIsDeleted is called.
     */
    @JsonIgnore
    private int isDeleted = 0;

    @JsonProperty("photo")
    private String photo;

    /**
     * The JSON id arrives here as a string, separate from the ignored numeric id field, so the two
     * identifiers never overwrite each other.
     */
    @JsonProperty(value = "id", defaultValue = "")
    private String messageId;

    @JsonIgnore
    private String updatedOn;

    @JsonProperty("local_id")
    private String localId;

    @JsonProperty("communicator_name")
    private String communicatorName;

    @JsonProperty("first_name")
    private String firstName;

    @JsonProperty("last_name")
    private String lastName;

    @JsonProperty("group_id")
    private String groupId;

    /**
     * No annotation, so Jackson maps it through its getter and setter under the key groupTitle.
     */
    private String groupTitle;

    @JsonIgnore
    private String toUserPhoto;

    @JsonIgnore
    private String fromUserPhoto;

    @JsonIgnore
    private String messageCount;

    @JsonIgnore
    private String groupPhoto;

    @JsonIgnore
    private String groupName;

    @JsonIgnore
    private String messageListId;

    /**
     * Unannotated 0/1 flags are mapped by their getters as isMassMessage and isGroupMessage; a
     * JSON document without them keeps these defaults, and titleMassMessage defaults to empty
     * rather than null.
     */
    private int isMassMessage = 0;

    private String titleMassMessage = "";

    private int isGroupMessage = 0;

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public String getToType() {
        return toType;
    }

    public void setToType(String toType) {
        this.toType = toType;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public int getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getCommunicatorName() {
        return communicatorName;
    }

    public void setCommunicatorName(String communicatorName) {
        this.communicatorName = communicatorName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    /**
     * @return The id
     */
    @JsonIgnore
    public long getId() {
        return id;
    }

    /**
     * @param id The id
     */
    @JsonIgnore
    public void setId(long id) {
        this.id = id;
    }

    /**
     * @param isDeleted The isDeleted
     */
    @JsonIgnore
    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    /**
     * @return The isDeleted
     */
    @JsonIgnore
    public int isDeleted() {
        return isDeleted;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    @JsonIgnore
    public String getUpdatedOn() {
        return updatedOn;
    }

    @JsonIgnore
    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    /**
     * Only id is compared, so a message with changed text or status still equals its earlier copy
     * with the same id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Message message = (Message) o;
        return Objects.equals(id, message.id);
    }

    /**
     * Hashes the same single field equals compares, keeping the two consistent for hash-based
     * collections.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    public String getFromName() {
        return fromName;
    }
    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getLocalId() {
        return this.localId;
    }
    public void setLocalId(String localId) {
        this.localId = localId;
    }

    @JsonIgnore
    public String getToUserPhoto() {
        return toUserPhoto;
    }

    @JsonIgnore
    public void setToUserPhoto(String toUserPhoto) {
        this.toUserPhoto = toUserPhoto;
    }

    @JsonIgnore
    public String getFromUserPhoto() {
        return fromUserPhoto;
    }

    @JsonIgnore
    public void setFromUserPhoto(String fromUserPhoto) {
        this.fromUserPhoto = fromUserPhoto;
    }

    public String getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(String messageCount) {
        this.messageCount = messageCount;
    }

    public String getGroupPhoto() {
        return groupPhoto;
    }

    public void setGroupPhoto(String groupPhoto) {
        this.groupPhoto = groupPhoto;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @JsonIgnore
    public String getMessageListId() {
        return messageListId;
    }

    @JsonIgnore
    public void setMessageListId(String messageListId) {
        this.messageListId = messageListId;
    }

    public int getIsMassMessage() {
        return isMassMessage;
    }

    public void setIsMassMessage(int isMassMessage) {
        this.isMassMessage = isMassMessage;
    }

    public String getTitleMassMessage() {
        return titleMassMessage;
    }

    public void setTitleMassMessage(String titleMassMessage) {
        this.titleMassMessage = titleMassMessage;
    }

    public int getIsGroupMessage() {
        return isGroupMessage;
    }

    public void setIsGroupMessage(int isGroupMessage) {
        this.isGroupMessage = isGroupMessage;
    }

    /**
     * Leaves out messageId, groupId, localId and the mass and group flags, so two printed messages
     * can look the same while differing in those.
     */
    @Override
    public String toString() {
        return "Message{" +
                "id=" + id +
                ", accountId='" + accountId + '\'' +
                ", fromType='" + fromType + '\'' +
                ", fromId='" + fromId + '\'' +
                ", fromName='" + fromName + '\'' +
                ", toType='" + toType + '\'' +
                ", toId='" + toId + '\'' +
                ", toName='" + toName + '\'' +
                ", messageStatus=" + messageStatus +
                ", createdOn='" + createdOn + '\'' +
                ", message='" + message + '\'' +
                ", isDeleted='" + isDeleted + '\'' +
                '}';
    }
}
