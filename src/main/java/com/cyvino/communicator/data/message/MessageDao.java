package com.cyvino.communicator.data.message;

import androidx.lifecycle.LiveData;

import e.b.a_2;
import e.b.l;
import e.b.r;

import java.util.List;

/**
 * Message storage queries. The LiveData methods hand results to lifecycle observers instead of
 * returning them directly.
 */
public interface MessageDao {

    LiveData<List<Message>> getMassMessage(long massMessageId);

    LiveData<List<Message>> getUserWiseMessageList(String accountId);

    LiveData<List<Message>> getUserWiseMessageFilterList(String accountId, String filterName);

    l<List<Integer>> getUnreadBadgeCount(String accountId);

    LiveData<List<Message>> getMessagesFor(String account_id, String user_id);

    LiveData<List<Message>> getGroupMessagesFor(String group_id);

    r<Long> insertMessage(Message message);

    /**
     * Unlike the other delete methods, deleteMessage and deleteOldGroupMessages return an int
     * directly.
     */
    int deleteMessage(Message message);

    a_2  updateMessage(Message message);

    a_2  deleteMessages(String account_id, String user_id);

    a_2  deleteGroupMessage(String group_id);

    /**
     * isDeleted is a String here but an int in deleteOldGroupMessages.
     */
    a_2  deleteGroupMessageDisplayAfterDate(String group_id, String isDeleted);

    int deleteOldGroupMessages(int isDeleted,int isMassMessage, String userId);

    a_2  deleteMassMessage(long massMessageID);

    r<Message> getMessage(int id);

    r<Message> getMessage(String id);

    r<List<Message>> getAllMessages();

    r<Message> isMessagePresent(String messageId);

    r<Message> isGroupMessagePresent(String groupId);

    a_2  updateMessageStatus(String messageId, int status);

    r<Message> getLastUpdatedOnMessage(String userId);

    a_2  updateGroupMessageStatus(String groupId, int messageStatus);

    l<List<Message>> getUnSyncMessages();

    l<List<Message>> getUnSyncGroupMessages();

    r<String> getOldestGroupDateForLoadMore();

    a_2  updateMassMessageReadStatus(long from_message_id);

    r<Message> getOldestGroupMessage();

    r<Message> getRecentGroupMessage();

    /**
     * This is a boxed Integer, so allow for null before unboxing.
     */
    Integer getGroupMessageCount(String groupId);
}
