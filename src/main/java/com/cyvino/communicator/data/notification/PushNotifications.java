/*
 * Maps one row of the push_notifications table to a plain object whose fields each carry a
 * ColumnInfo name, and Room reads and writes the row through the matching getters and setters. The
 * NotificationDao queries return these objects: they sort on id, match message and body with LIKE,
 * and count rows by isNotificationRead. Because the class is Serializable, an instance can be
 * passed whole wherever Java serialization is used. The class holds data only and does no checks,
 * so strings may be null and int flags may take any value.
 */
package com.cyvino.communicator.data.notification;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * This class specifies an entity class. Each instance of an entity class
 * represents a row in the push_notifications table.
 * <p>
 * The @PrimaryKey annotation specifies a primary key.
 * </p>
 */

@Entity(tableName = "push_notifications")
@SuppressWarnings("unused")
public class PushNotifications implements Serializable {


    /**
     * With autoGenerate, a value of 0 on a new object tells Room to assign the next key, and the
     * insert DAO method returns that key. When ids are left to Room, the DAO's descending id order
     * therefore lists the most recently inserted rows first.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private long id;

    @ColumnInfo(name = "event_id")
    private String eventId;

    @ColumnInfo(name = "module_type")
    private String moduleType;

    @ColumnInfo(name = "sound")
    private int sound;

    /**
     * isSeen, like isSync and isDueSeen, is stored as a plain int, and nothing here limits it to
     * particular values.
     */
    @ColumnInfo(name = "is_seen")
    private int isSeen;

    @ColumnInfo(name = "account_id")
    private String accountId;

    @ColumnInfo(name = "badge")
    private int badge;

    @ColumnInfo(name = "to_id")
    private String toId;

    @ColumnInfo(name = "task_status")
    private String taskStatus;

    @ColumnInfo(name = "is_sync")
    private int isSync;

    /**
     * The Java field is taskNumber but the stored column is tack_number, so hand-written queries
     * must use the column name.
     */
    @ColumnInfo(name = "tack_number")
    private String taskNumber;

    /**
     * The DAO filter query applies the caller's pattern with LIKE to both this column and body.
     * Any wildcards must therefore be part of the argument itself.
     */
    @ColumnInfo(name = "message")
    private String message;

    @ColumnInfo(name = "task_id")
    private String taskId;

    @ColumnInfo(name = "sub_type")
    private String subType;

    @ColumnInfo(name = "body")
    private String body;

    @ColumnInfo(name = "facility_id")
    private String facilityId;

    @ColumnInfo(name = "from_name")
    private String fromName;

    @ColumnInfo(name = "from_id")
    private String fromId;

    @ColumnInfo(name = "to_name")
    private String toName;

    /**
     * SQLite stores this as 0 or 1. That integer is what the isNotificationRead comparison in
     * NotificationDao tests.
     */
    @ColumnInfo(name = "isNotificationRead")
    private boolean isNotificationRead;

    /**
     * This value is kept as free text, and this class does no conversion to Date.
     */
    @ColumnInfo(name = "message_read_date_time")
    private String messageReadDateTime;

    @ColumnInfo(name = "message_type")
    private int messageType;

    /**
     * The field is named other while the column is extra_params, so getOther and setOther read and
     * write that column.
     */
    @ColumnInfo(name = "extra_params")
    private String other;

    @ColumnInfo(name = "reference_no")
    private String referenceNo;

    @ColumnInfo(name = "notification_id")
    private String notificationId;

    @ColumnInfo(name = "incident_no")
    private String incidentNo;

    @ColumnInfo(name = "is_due_seen")
    private int isDueSeen;

    public long getId() {
        return id;
    }

    public String getEventId() {
        return eventId;
    }

    public String getModuleType() {
        return moduleType;
    }

    public int getSound() {
        return sound;
    }

    public int getIsSeen() {
        return isSeen;
    }

    public String getAccountId() {
        return accountId;
    }

    public int getBadge() {
        return badge;
    }

    public String getToId() {
        return toId;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public int getIsSync() {
        return isSync;
    }

    public String getTaskNumber() {
        return taskNumber;
    }

    public String getMessage() {
        return message;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getSubType() {
        return subType;
    }

    public String getBody() {
        return body;
    }

    public String getFacilityId() {
        return facilityId;
    }

    /**
     * This getter and setIsNotificationRead expose the isNotificationRead field. A false value is
     * stored as 0, and loadUnreadPushNotification(false) counts such rows.
     */
    public boolean getIsNotificationRead() {
        return isNotificationRead;
    }

    public String getMessageReadDateTime() {
        return messageReadDateTime;
    }

    public String getOther() {
        return other;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getReferenceNo() {
        return referenceNo;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public String getFromName() {
        return fromName;
    }

    public String getFromId() {
        return fromId;
    }

    public String getToName() {
        return toName;
    }

    public String getIncidentNo() {
        return incidentNo;
    }

    public int getIsDueSeen() {
        return isDueSeen;
    }

    /**
     * This is normally left untouched on new objects so that Room generates the key. Setting a
     * nonzero id that already exists makes the insert fail under Room's default abort strategy,
     * while update and delete find their row by this id.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public void setSound(int sound) {
        this.sound = sound;
    }

    public void setIsSeen(int isSeen) {
        this.isSeen = isSeen;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }

    public void setTaskNumber(String taskNumber) {
        this.taskNumber = taskNumber;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setFacilityId(String facilityId) {
        this.facilityId = facilityId;
    }

    public void setIsNotificationRead(boolean isNotificationRead) {
        this.isNotificationRead = isNotificationRead;
    }

    public void setMessageReadDateTime(String messageReadDateTime) {
        this.messageReadDateTime = messageReadDateTime;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setReferenceNo(String referenceNo) {
        this.referenceNo = referenceNo;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public void setIncidentNo(String incidentNo) {
        this.incidentNo = incidentNo;
    }

    public void setIsDueSeen(int isDueSeen) {
        this.isDueSeen = isDueSeen;
    }
}
