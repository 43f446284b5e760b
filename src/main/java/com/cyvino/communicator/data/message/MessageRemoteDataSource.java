/*
 * Wraps each remote message operation in an RxJava Observable. Each method builds an on-subscribe
 * object bound to this source and its arguments and hands it to ObservableCreate. That object's
 * subscribe method runs only when an observer subscribes. If building the wrapper throws, the
 * exception is printed and null is returned, so callers check for null before subscribing.
 */
package com.cyvino.communicator.data.message;

import client.app.core.data.message.CreateGroupOnSubscribe;
import client.app.core.data.message.DownloadOldGroupsOnSubscribe;
import client.app.core.data.message.ExitGroupOnSubscribe;
import client.app.core.data.message.PreviousMessagesOnSubscribe;

import io.reactivex.Observable;

import io.reactivex.internal.operators.observable.ObservableCreate;

import java.util.HashMap;
import java.util.List;

public class MessageRemoteDataSource implements MessageDataSource
{
    @Override
    public Observable<Object> exitGroup(String chatId)
    {
        try
        {
            ExitGroupOnSubscribe exitGroup = new ExitGroupOnSubscribe(this, chatId);
            return new ObservableCreate<>(exitGroup);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Does nothing here, so the callback is never invoked by this source.
     */
    @Override
    public void insertGroup(GroupChatInfo groupChatInfo, OnGroupChatSaveCallback callback)
    {
    }

    @Override
    public Observable<Object> createGroup(HashMap<String, String> parameters)
    {
        try
        {
            CreateGroupOnSubscribe createGroup = new CreateGroupOnSubscribe(this, parameters);
            return new ObservableCreate<>(createGroup);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Observable<List<Message>> getPreviousMessages(HashMap<String, String> parameters)
    {
        try
        {
            PreviousMessagesOnSubscribe getPreviousMessages = new PreviousMessagesOnSubscribe(this, parameters);
            return new ObservableCreate<>(getPreviousMessages);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Called from MessageRepository.getOldGroups, which checks for the null returned when building
     * the on-subscribe object fails.
     */
    public Observable<String> downloadOldGroups(HashMap<String, String> parameters)
    {
        try
        {
            DownloadOldGroupsOnSubscribe getOldGroupMessages = new DownloadOldGroupsOnSubscribe(this, parameters);
            return new ObservableCreate<>(getOldGroupMessages);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
}
