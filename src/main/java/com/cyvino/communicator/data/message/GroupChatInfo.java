/*
 * Jackson-mapped record of one group chat, stored as a database document whose keys come from the
 * @JsonProperty names rather than the field names. Keys the class does not declare are caught by
 * setOther into the public other map during deserialization, and getOther writes them back out as
 * top-level keys, so unknown data survives a read and write cycle. The base-class hooks expose the
 * group id as key, the full group name as value, and the constant groupChatInfo as both document
 * type and type id. getPhotoListJsonString flattens the photo maps into one JSON array string.
 */
package com.cyvino.communicator.data.message;

import com.cyvino.communicator.base.BaseDocument;
import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupChatInfo extends BaseDocument {

    /**
     * GroupChatInfoDao.getGroupIds matches documents whose documentType property equals this
     * value, and insertGroup uses it as a prefix input when building each document id.
     */
    public static final String DOCUMENT_TYPE = "groupChatInfo";

    @JsonProperty("updated_on")
    private String updatedOn;

    @JsonProperty("updated_by_id")
    private String updatedById;

    @JsonProperty("account_id")
    private String accountId;

    @JsonProperty("created_by_id")
    private String createdById;

    @JsonProperty("created_on")
    private String createdOn;

    @JsonProperty("group_id")
    private String groupId;

    @JsonProperty("group_message_updated_on")
    private String groupMessageUpdatedOn;

    /**
     * These three name keys are camelCase, unlike the snake_case keys around them, so stored
     * documents must use exactly these spellings for the values to load.
     */
    @JsonProperty("groupName")
    private String groupName;

    @JsonProperty("messageGroupName")
    private String messageGroupName;

    @JsonProperty("fullGroupName")
    private String fullGroupName;

    @JsonProperty("latest_message")
    private String latestMessage;

    /**
     * Each photo is an arbitrary key-value map. Starting with an empty list lets
     * getPhotoListJsonString loop without a null check unless a caller sets the list to null.
     */
    @JsonProperty("photo")
    private ArrayList<HashMap<String, Object>> photoList = new ArrayList<>();

    @JsonProperty("group_details")
    private ArrayList<HashMap<String, Object>> groupUsersList = new ArrayList<>();

    /**
     * Zero means live: GroupChatInfoDao.getGroupIds returns only groups whose is_deleted equals 0,
     * so a newly built record counts as live until this is changed.
     */
    @JsonProperty("is_deleted")
    private int isDeleted = 0;

    @JsonProperty("group_member_ids")
    private ArrayList<String> groupMemberIds = new ArrayList<>();

    /**
     * Unlike the other lists this starts as null, so code reading messages must handle null as
     * well as empty.
     */
    @JsonProperty("messages")
    private ArrayList<Message> messages = null;

    /**
     * Holder for any JSON keys not mapped to a field; public, and filled by the any-setter below.
     */
    public Map<String, Object> other = new HashMap<>();

    public GroupChatInfo() {

    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public String getUpdatedById() {
        return updatedById;
    }

    public void setUpdatedById(String updatedById) {
        this.updatedById = updatedById;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getCreatedById() {
        return createdById;
    }

    public void setCreatedById(String createdById) {
        this.createdById = createdById;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getMessageGroupName() {
        return messageGroupName;
    }

    public void setMessageGroupName(String messageGroupName) {
        this.messageGroupName = messageGroupName;
    }

    public String getFullGroupName() {
        return fullGroupName;
    }

    public void setFullGroupName(String fullGroupName) {
        this.fullGroupName = fullGroupName;
    }

    public String getLatestMessage() {
        return latestMessage;
    }

    public void setLatestMessage(String latestMessage) {
        this.latestMessage = latestMessage;
    }

    public ArrayList<HashMap<String, Object>> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(ArrayList<HashMap<String, Object>> photoList) {
        this.photoList = photoList;
    }

    public ArrayList<HashMap<String, Object>> getGroupUsersList() {
        return groupUsersList;
    }

    public void setGroupUsersList(ArrayList<HashMap<String, Object>> groupUsersList) {
        this.groupUsersList = groupUsersList;
    }

    /**
     * Wraps each photo map in a JSONObject and joins them into a JSONArray string, e.g. a single
     * map {url=a} gives [{"url":"a"}]. An empty photo list yields the empty string rather than
     * "[]".
     */
    public String getPhotoListJsonString() {

        ArrayList<JSONObject> jsonObjectArrayList = new ArrayList<>();

        for (HashMap map : photoList) {
            JSONObject jsonObject = new JSONObject(map);
            jsonObjectArrayList.add(jsonObject);
        }

        if (jsonObjectArrayList.size() > 0) {
            return new JSONArray(jsonObjectArrayList).toString();
        }

        return "";
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public ArrayList<String> getGroupMemberIds() {
        return groupMemberIds;
    }

    public void setGroupMemberIds(ArrayList<String> groupMemberIds) {
        this.groupMemberIds = groupMemberIds;
    }

    @JsonProperty("messages")
    public void setMessages(ArrayList<Message> messages) {
        this.messages = messages;
    }

    @JsonProperty("messages")
    public ArrayList<Message> getMessages() {
        return messages;
    }

    /**
     * Jackson writes each entry of other as its own top-level key beside the declared properties,
     * not as a nested object.
     */
    @JsonAnyGetter
    public Map<String, Object> getOther() {
        return other;
    }

    /**
     * Called once per unrecognised key while reading; a repeated key overwrites the earlier value.
     */
    @JsonAnySetter
    public void setOther(String name, Object value) {
        other.put(name, value);
    }

    @Override
    public String getKey() {
        return getGroupId();
    }

    /**
     * Uses fullGroupName, not groupName or messageGroupName, as the display value.
     */
    @Override
    public String getValue() {
        return getFullGroupName();
    }

    @Override
    public String getDocumentType() {
        return DOCUMENT_TYPE;
    }

    /**
     * Type id and document type are the same constant for this class.
     */
    @Override
    public String getDocumentTypeId() {
        return DOCUMENT_TYPE;
    }
}
