package com.cyvino.communicator.data.message;

import e.b.l;

import java.util.HashMap;
import java.util.List;

/**
 * Concrete implementation of a data source as a db.
 */

public class MessageLocalDataSource implements MessageDataSource {

    public MessageLocalDataSource() {
    }

    /**
     * The DAO holds no state, so a fresh one for each call behaves the same as a shared one.
     */
    @Override
    public l<Object> exitGroup(String groupId) {
        GroupChatInfoDao groupChatInfoDao = new GroupChatInfoDao();
        return groupChatInfoDao.exitGroup(groupId);
    }

    /**
     * Saves to the database synchronously. The callback has already run by the time this returns.
     */
    @Override
    public void insertGroup(GroupChatInfo groupChatInfo, OnGroupChatSaveCallback onGroupChatSaveCallback) {
        GroupChatInfoDao groupChatInfoDao = new GroupChatInfoDao();
        groupChatInfoDao.insertGroup(groupChatInfo, onGroupChatSaveCallback);
    }

    @Override
    public l<Object> createGroup(HashMap<String, String> hashMap) {
        return null;
    }

    @Override
    public l<List<Message>> getPreviousMessages(HashMap<String, String> lastKeyParams)
    {
        return null;
    }
}
