/*
 * Source of message and group data; saving a group reports through the nested callback, while the
 * other operations return RxJava Observables.
 */
package com.cyvino.communicator.data.message;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

public interface MessageDataSource {
    interface OnGroupChatSaveCallback {
        void onSaveSuccessful();

        void onError();
    }

    Observable<List<Message>> getPreviousMessages(HashMap<String, String> params);

    void insertGroup(GroupChatInfo groupChatInfo, OnGroupChatSaveCallback onGroupChatSaveCallback);

    Observable<Object> exitGroup(String groupId);

    Observable<Object> createGroup(HashMap<String, String> params);
}
