package com.cyvino.communicator.data.message;

import e.b.l;

import java.util.HashMap;
import java.util.List;

public interface MessageDataSource {
    /**
     * Receives the result of insertGroup. The local implementation calls it on the thread that
     * called insertGroup.
     */
    interface OnGroupChatSaveCallback {
        void onSaveSuccessful();

        void onError();
    }

    l<List<Message>> getPreviousMessages(HashMap<String, String> params);

    void insertGroup(GroupChatInfo groupChatInfo, OnGroupChatSaveCallback onGroupChatSaveCallback);

    l<Object> exitGroup(String groupId);

    l<Object> createGroup(HashMap<String, String> params);
}
