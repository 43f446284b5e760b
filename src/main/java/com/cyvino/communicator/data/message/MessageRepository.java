/*
 * Central access point for message data. It combines the message database DAO, used for local
 * queries, updates and deletions, with the remote data source, used for group and history
 * requests. The two constructors fill different fields: the Context-only one sets just the DAO,
 * and the three-argument one sets just the local and remote sources. DAO-backed methods therefore
 * need the first constructor, and exitGroup and createGroup need the second. LiveData queries are
 * cached per argument key, so repeated calls with the same arguments return the same object.
 * Fire-and-forget updates and deletions are subscribed on the shared IO executor.
 */
package com.cyvino.communicator.data.message;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.cyvino.communicator.utility.AppExecutors;
import client.app.core.util.LogUtil;
import client.app.core.util.StringUtil;

import com.cyvino.communicator.data.message.database.MessageDatabase;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class MessageRepository implements MessageDataSource
{
    /**
     * Cached LiveData query results. Each one is replaced only when its matching key below differs
     * from the requested arguments. mMassMessages is shared by the mass-message lookup and the
     * group-message lookup.
     */
    private LiveData<List<Message>> mMassMessages, mAllMessages, mUserWiseMessageList;
    /**
     * Keys for the cached LiveData. mMassMessagesKey holds a boxed Long broadcast id or a String
     * group id, mAllMessagesKey holds a two-element list of user ids, and mUserWiseMessageListKey
     * holds a user id.
     */
    private Object mMassMessagesKey, mAllMessagesKey, mUserWiseMessageListKey;
    /**
     * Created on first request from the DAO and then returned to every later caller; this class
     * never resets it.
     */
    private Observable<List<Message>> mUnSyncMessages;
    private Observable<List<Message>> mUnSyncGroupMessages;

    /**
     * Set only by the Context constructor, so every DAO-backed method needs an instance built that
     * way.
     */
    private MessageDao mMessageDao;
    private MessageLocalDataSource mMessageLocalDataSource;
    /**
     * Set by the three-argument constructor, or created on demand by getPreviousMessages and
     * getOldGroups.
     */
    private MessageRemoteDataSource mMessageRemoteDataSource;

    public MessageRepository(Context application)
    {
        MessageDatabase db = MessageDatabase.getDatabase(application);
        mMessageDao = db.messageDao();
    }

    public MessageRepository(Context application, MessageLocalDataSource localDataSource, MessageRemoteDataSource remoteDataSource)
    {
        // The context argument is not used here, and no DAO is obtained.
        mMessageLocalDataSource = localDataSource;
        mMessageRemoteDataSource = remoteDataSource;
    }

    @Override
    public void insertGroup(GroupChatInfo groupChatInfo, OnGroupChatSaveCallback callback)
    {
        // With no local source the call does nothing, and the callback is never invoked.
        if (mMessageLocalDataSource != null)
        {
            mMessageLocalDataSource.insertGroup(groupChatInfo, callback);
        }
    }

    @Override
    public Observable<Object> exitGroup(String chatId)
    {
        // No remote source is created on demand here, unlike in getPreviousMessages. A null from
        // the source is returned as null.
        Observable<Object> getLocalExitGroups = mMessageRemoteDataSource.exitGroup(chatId);
        if (getLocalExitGroups != null)
        {
            return getLocalExitGroups;
        }
        return null;
    }

    @Override
    public Observable<Object> createGroup(HashMap<String, String> parameters)
    {
        Observable<Object> getGroupCreated = mMessageRemoteDataSource.createGroup(parameters);
        if (getGroupCreated != null)
        {
            return getGroupCreated;
        }
        return null;
    }

    @Override
    public Observable<List<Message>> getPreviousMessages(HashMap<String, String> parameters)
    {
        // Creating the remote source on demand lets this method work on a repository built with
        // only a Context.
        if (mMessageRemoteDataSource == null)
        {
            mMessageRemoteDataSource = new MessageRemoteDataSource();
        }

        Observable<List<Message>> getLocalPreviousMessages = mMessageRemoteDataSource.getPreviousMessages(parameters);
        if (getLocalPreviousMessages != null)
        {
            return getLocalPreviousMessages;
        }
        return null;
    }

    public Observable<String> getOldGroups(HashMap<String, String> parameters)
    {
        if (mMessageRemoteDataSource == null)
        {
            mMessageRemoteDataSource = new MessageRemoteDataSource();
        }

        Observable<String> getRemoteGroupMessages = mMessageRemoteDataSource.downloadOldGroups(parameters);
        if (getRemoteGroupMessages != null)
        {
            return getRemoteGroupMessages;
        }
        return null;
    }

    public void updateGroupMessageReadStatus(String receiverID)
    {
        // Writes status 4 for the receiver's group messages on the IO executor. Both completion
        // and error are ignored.
        mMessageDao.updateGroupMessageStatus(receiverID, 4).subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor)).subscribe(new DisposableCompletableObserver()
        {
            @Override
            public void onComplete()
            {
            }

            @Override
            public void onError(Throwable e)
            {
            }
        });
    }

    public Completable update(Message message)
    {
        return mMessageDao.updateMessage(message);
    }

    public Single<List<Message>> getAllMessages()
    {
        return mMessageDao.getAllMessages();
    }

    public Observable<List<Message>> getUnSyncMessages()
    {
        // The DAO stream is built once and shared by all later callers.
        if(mUnSyncMessages == null)
        {
            mUnSyncMessages = mMessageDao.getUnSyncMessages();
        }

        return mUnSyncMessages;
    }

    public Observable<List<Message>> getUnSyncGroupMessages()
    {
        if(mUnSyncGroupMessages == null)
        {
            mUnSyncGroupMessages = mMessageDao.getUnSyncGroupMessages();
        }

        return mUnSyncGroupMessages;
    }

    public Single<Message> getMessage(String messageId)
    {
        return mMessageDao.getMessage(messageId);
    }

    public Single<Message> getMessage(int messageId)
    {
        return mMessageDao.getMessage(messageId);
    }

    public void updateMassMessageReadStatus(long messageId)
    {
        // Runs on the IO executor. Errors are printed and success is ignored.
        mMessageDao.updateMassMessageReadStatus(messageId).subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor)).subscribe(new DisposableCompletableObserver()
        {
            @Override
            public void onComplete()
            {
            }

            @Override
            public void onError(Throwable e)
            {
                e.printStackTrace();
            }
        });
    }

    public LiveData<List<Message>> getMassMessage(long broadCastId)
    {
        // The key is boxed to a Long, so it never equals a String group id stored by
        // getGroupMessagesFor. For example, getMassMessage(7) called twice returns the same
        // LiveData, but a later getGroupMessagesFor("7") builds a new query and replaces it.
        if (mMassMessages == null || !Objects.equals(mMassMessagesKey, broadCastId))
        {
            mMassMessagesKey = broadCastId;
            mMassMessages = mMessageDao.getMassMessage(broadCastId);
        }
        return mMassMessages;
    }

    public LiveData<List<Message>> getGroupMessagesFor(String groupId)
    {
        // Uses the same cache slot as getMassMessage, so after this call the next getMassMessage
        // builds its query again, even for a broadcast id it used before.
        if (mMassMessages == null || !Objects.equals(mMassMessagesKey, groupId))
        {
            mMassMessagesKey = groupId;
            mMassMessages = mMessageDao.getGroupMessagesFor(groupId);
        }
        return mMassMessages;
    }

    public void updateReadStatus(String messageId)
    {
        // Same pattern as updateGroupMessageReadStatus, but it writes status 4 for a single
        // message id.
        mMessageDao.updateMessageStatus(messageId, 4).subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor)).subscribe(new DisposableCompletableObserver()
        {
            @Override
            public void onComplete()
            {
            }

            @Override
            public void onError(Throwable e)
            {
            }
        });
    }

    public LiveData<List<Message>> getMessagesFor(String currentUserId, String receiverId)
    {
        // The key is an ordered list of both ids, and list equality compares element by element.
        // So ("a","b") matches a cached ("a","b"), while ("b","a") builds a new query.
        if (mAllMessages == null || !Objects.equals(mAllMessagesKey, Arrays.asList(currentUserId, receiverId)))
        {
            mAllMessagesKey = Arrays.asList(currentUserId, receiverId);
            mAllMessages = mMessageDao.getMessagesFor(currentUserId, receiverId);
        }
        return mAllMessages;
    }

    public LiveData<List<Message>> getUserWiseMessageList(String currentUserId)
    {
        if (mUserWiseMessageList == null || !Objects.equals(mUserWiseMessageListKey, currentUserId))
        {
            mUserWiseMessageListKey = currentUserId;
            mUserWiseMessageList = mMessageDao.getUserWiseMessageList(currentUserId);
        }

        return mUserWiseMessageList;
    }

    public LiveData<List<Message>> getUserWiseMessageFilterListList(String currentUserId, String anotherUserId)
    {
        // Not cached: each call returns a fresh query from the DAO.
        return mMessageDao.getUserWiseMessageFilterList(currentUserId, anotherUserId);
    }

    public Single<Message> getLastUpdatedOnMessage(String currentUserId)
    {
        return mMessageDao.getLastUpdatedOnMessage(currentUserId);
    }

    public Single<String> getOldestGroupDateForLoadMore()
    {
        return mMessageDao.getOldestGroupDateForLoadMore();
    }

    public Single<Message> getRecentGroupMessage()
    {
        return mMessageDao.getRecentGroupMessage();
    }

    public Single<Message> getOldestGroupMessage()
    {
        return mMessageDao.getOldestGroupMessage();
    }

    public Observable<List<Integer>> getUnreadBadgeCount(String currentUserId)
    {
        return mMessageDao.getUnreadBadgeCount(currentUserId);
    }

    public Single<Long> insertMessage(Message message)
    {
        return mMessageDao.insertMessage(message);
    }

    public Single<Integer> clearOldGroupMessages(ArrayList<String> receiverIds)
    {
        // The loop runs when a subscriber attaches, on whatever scheduler the caller applies; no
        // scheduler is set here.
        return Single.create(emitter ->
        {
            try
            {
                int totalCount = 0;
                int limit = 100;
                for (String id : receiverIds)
                {
                    // Only groups holding more than limit messages reach the DAO delete, which
                    // receives the excess count first. For example, 130 messages calls
                    // deleteOldGroupMessages(30, 100, id), while 100 or fewer deletes nothing.
                    totalCount = mMessageDao.getGroupMessageCount(id);

                    if (totalCount > limit)
                    {
                        int messageCount2 = mMessageDao.deleteOldGroupMessages(totalCount - limit, limit, id);
                        LogUtil.log("Group message deleted successfully", "Deleted message count : " + messageCount2);
                    }
                }

                // Emits the constant 1 once every id has been processed, whatever the number of
                // rows deleted. An empty id list also emits 1.
                emitter.onSuccess(1);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // An exception for one id ends the loop, so the remaining ids are not processed
                // and the Single fails.
                emitter.onError(e);
            }
        });
    }

    public void deleteMassMessage(long broadCastId)
    {
        // onSubscribe ignores the Disposable, so the deletion cannot be cancelled from here.
        mMessageDao.deleteMassMessage(broadCastId).subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor)).subscribe(new CompletableObserver()
        {
            @Override
            public void onSubscribe(Disposable d)
            {

            }

            @Override
            public void onComplete()
            {
                LogUtil.log("com.example.chatapp_De", "Mass Message Deleted Successfully.");
                // Clearing the cache forces the next getMassMessage or getGroupMessagesFor call to
                // build a fresh query, even if the key matches. This assignment runs on the IO
                // executor thread.
                mMassMessages = null;
            }

            @Override
            public void onError(Throwable e)
            {
                LogUtil.log("com.example.chatapp_De", "Error Deleting Mass Message");
                e.printStackTrace();
            }
        });
    }

    public void deleteMessageThread(String userId, String recipientId)
    {
        // The cached conversation LiveData in mAllMessages is left as it is after this deletion.
        mMessageDao.deleteMessages(userId, recipientId).subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor)).subscribe(new CompletableObserver()
        {
            @Override
            public void onSubscribe(Disposable d)
            {

            }

            @Override
            public void onComplete()
            {
                LogUtil.log("com.example.chatapp_De", "Message Thread Deleted Successfully.");
            }

            @Override
            public void onError(Throwable e)
            {
                LogUtil.log("com.example.chatapp_De", "Error Deleting Message Thread");
                e.printStackTrace();
            }
        });
    }

    public void deleteGroupMessage(String userId)
    {
        mMessageDao.deleteGroupMessage(userId).subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor)).subscribe(new CompletableObserver()
        {
            @Override
            public void onSubscribe(Disposable d)
            {

            }

            @Override
            public void onComplete()
            {
                LogUtil.log("com.example.chatapp_De", "Group Message Deleted Successfully.");
                // As in deleteMassMessage, clearing the shared slot makes the next group or mass
                // lookup query again.
                mMassMessages = null;
            }

            @Override
            public void onError(Throwable e)
            {
                LogUtil.log("com.example.chatapp_De", "Error Deleting Group Message");
                e.printStackTrace();
            }
        });
    }

    public void deleteGroupMessagesOnLatestGroupStatus(int groupStatus, String receiverId, String displayTimeStamp, ExitGroupsClearPreviousMessagesCallback exitCallback)
    {
        // A groupStatus of 1 calls the same DAO deletion as deleteGroupMessage. Any other value
        // calls the DAO deletion keyed by displayTimeStamp. In both branches exitCallback runs
        // only after a successful deletion, never on error, and the cached LiveData is not reset.
        if(groupStatus == 1)
        {
            mMessageDao.deleteGroupMessage(receiverId).subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor)).subscribe(new CompletableObserver()
            {
                @Override
                public void onSubscribe(Disposable d)
                { }

                @Override
                public void onComplete()
                {
                    LogUtil.log("com.example.chatapp_De", "Group Message Deleted Successfully.");
                    if(exitCallback != null)
                    {
                        exitCallback.onExitGroupsClearPreviousMessages();
                    }
                }

                @Override
                public void onError(Throwable e)
                {
                    LogUtil.log("com.example.chatapp_De", "Error Deleting Group Message");
                    e.printStackTrace();
                }
            });

        }
        else
        {
            mMessageDao.deleteGroupMessageDisplayAfterDate(receiverId, displayTimeStamp).subscribeOn(Schedulers.from(AppExecutors.getInstance().ioExecutor)).subscribe(new CompletableObserver()
            {
                @Override
                public void onSubscribe(Disposable d)
                { }

                @Override
                public void onComplete()
                {
                    LogUtil.log("com.example.chatapp_De", "Group Message Deleted Successfully.");
                    if(exitCallback != null)
                    {
                        exitCallback.onExitGroupsClearPreviousMessages();
                    }
                }

                @Override
                public void onError(Throwable e)
                {
                    LogUtil.log("com.example.chatapp_De", "Error Deleting Group Message");
                    e.printStackTrace();
                }
            });
        }
    }

    public Single<Message> isMessagePresent(String messageId)
    {
        return mMessageDao.isMessagePresent(messageId);
    }

    public Single<Message> isGroupMessagePresent(String receiverId, String messageId)
    {
        // A non-empty receiverId takes precedence and messageId is then ignored. For example,
        // ("g1", "m5") looks up by "g1", while ("", "m5") looks up message "m5".
        if(StringUtil.isNotEmpty(receiverId))
        {
            return mMessageDao.isGroupMessagePresent(receiverId);
        }

        return mMessageDao.isMessagePresent(messageId);
    }
}
