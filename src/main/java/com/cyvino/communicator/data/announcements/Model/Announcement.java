/*
 * Room maps each private field to the column named in its @ColumnInfo and reads and writes it
 * through the public getters and setters. The row id is separate from the server's announcementId,
 * so the same announcement stored twice gets two rows. announcementRead and userId let a query
 * pick the unread announcements of one user.
 */
package com.cyvino.communicator.data.announcements.Model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A row of the announcement table (CommunicatorDatabase_Impl, AnnouncementDao_Impl), filled from an
 * ANNOUNCEMENTS push message.
 */
@Entity(tableName = "announcement")
public class Announcement {

    /**
     * With autoGenerate, Room treats an id of 0 as unset on insert and lets SQLite assign the next
     * row id. Setting a nonzero id inserts or replaces that row instead.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private long id;

    @ColumnInfo(name = "account_id")
    private String accountId;

    /**
     * This is the announcement's own number from the push message. It is not unique in the table,
     * since only id is the key.
     */
    @ColumnInfo(name = "announcement_id")
    private int announcementId;

    @ColumnInfo(name = "module_type")
    private String moduleType;

    @ColumnInfo(name = "reference_no")
    private String referenceNo;

    @ColumnInfo(name = "html_content")
    private String htmlContent;

    @ColumnInfo(name = "plain_text_content")
    private String plainTextContent;

    @ColumnInfo(name = "sub_title")
    private String subTitle;

    @ColumnInfo(name = "topic")
    private String topic;

    @ColumnInfo(name = "time_in_millis")
    private long timeInMillis;

    /**
     * This column and userId are named in camelCase, unlike the snake_case of the others. Queries
     * must spell them exactly as given here.
     */
    @ColumnInfo(name = "isAnnouncementRead")
    private boolean announcementRead;

    @ColumnInfo(name = "userId")
    private String userId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getAnnouncementId() {
        return announcementId;
    }

    public void setAnnouncementId(int announcementId) {
        this.announcementId = announcementId;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public String getReferenceNo() {
        return referenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        this.referenceNo = referenceNo;
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    public String getPlainTextContent() {
        return plainTextContent;
    }

    public void setPlainTextContent(String plainTextContent) {
        this.plainTextContent = plainTextContent;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public long getTimeInMillis() {
        return timeInMillis;
    }

    public void setTimeInMillis(long timeInMillis) {
        this.timeInMillis = timeInMillis;
    }

    public boolean isAnnouncementRead() {
        return announcementRead;
    }

    /**
     * Only this flag is meant to change after the row is stored. The other fields keep what the
     * push message carried.
     */
    public void setAnnouncementRead(boolean announcementRead) {
        this.announcementRead = announcementRead;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
