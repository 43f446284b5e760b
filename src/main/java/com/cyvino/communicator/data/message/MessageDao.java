/*
 * Contract for message storage with three result styles: LiveData for lists that update as the
 * data changes, RxJava Single, Observable and Completable for one-shot reads and writes, and plain
 * int or Integer returns for calls that must finish on the caller's thread before returning.
 */
package com.cyvino.communicator.data.message;

import androidx.lifecycle.LiveData;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

public interface MessageDao {

    LiveData<List<Message>> getMassMessage(long massMessageId);

    LiveData<List<Message>> getUserWiseMessageList(String accountId);

    LiveData<List<Message>> getUserWiseMessageFilterList(String accountId, String filterName);

    Observable<List<Integer>> getUnreadBadgeCount(String accountId);

    LiveData<List<Message>> getMessagesFor(String account_id, String user_id);

    LiveData<List<Message>> getGroupMessagesFor(String group_id);

    Single<Long> insertMessage(Message message);

    int deleteMessage(Message message);

    Completable  updateMessage(Message message);

    Completable  deleteMessages(String account_id, String user_id);

    Completable  deleteGroupMessage(String group_id);

    Completable  deleteGroupMessageDisplayAfterDate(String group_id, String isDeleted);

    /**
     * Takes the deletion and mass-message flags as ints, matching Message's int-valued isDeleted
     * and isMassMessage fields.
     */
    int deleteOldGroupMessages(int isDeleted,int isMassMessage, String userId);

    Completable  deleteMassMessage(long massMessageID);

    /**
     * Overloads differ only by id type; an int argument selects this one and a String the next.
     */
    Single<Message> getMessage(int id);

    Single<Message> getMessage(String id);

    Single<List<Message>> getAllMessages();

    Single<Message> isMessagePresent(String messageId);

    Single<Message> isGroupMessagePresent(String groupId);

    Completable  updateMessageStatus(String messageId, int status);

    Single<Message> getLastUpdatedOnMessage(String userId);

    Completable  updateGroupMessageStatus(String groupId, int messageStatus);

    Observable<List<Message>> getUnSyncMessages();

    Observable<List<Message>> getUnSyncGroupMessages();

    Single<String> getOldestGroupDateForLoadMore();

    Completable  updateMassMessageReadStatus(long from_message_id);

    Single<Message> getOldestGroupMessage();

    Single<Message> getRecentGroupMessage();

    Integer getGroupMessageCount(String groupId);
}
