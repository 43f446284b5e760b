/*
 * Local MessageDataSource that passes group exit and group saving straight to a new
 * GroupChatInfoDao created on each call, without adding handling of its own.
 */
package com.cyvino.communicator.data.message;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

/**
 * Concrete implementation of a data source as a db.
 */

public class MessageLocalDataSource implements MessageDataSource {

    public MessageLocalDataSource() {
    }

    @Override
    public Observable<Object> exitGroup(String groupId) {
        // GroupChatInfoDao holds no fields, so a fresh instance per call shares nothing with other
        // calls.
        GroupChatInfoDao groupChatInfoDao = new GroupChatInfoDao();
        return groupChatInfoDao.exitGroup(groupId);
    }

    @Override
    public void insertGroup(GroupChatInfo groupChatInfo, OnGroupChatSaveCallback onGroupChatSaveCallback) {
        GroupChatInfoDao groupChatInfoDao = new GroupChatInfoDao();
        groupChatInfoDao.insertGroup(groupChatInfo, onGroupChatSaveCallback);
    }

    @Override
    public Observable<Object> createGroup(HashMap<String, String> hashMap) {
        return null;
    }

    @Override
    public Observable<List<Message>> getPreviousMessages(HashMap<String, String> lastKeyParams)
    {
        return null;
    }
}
