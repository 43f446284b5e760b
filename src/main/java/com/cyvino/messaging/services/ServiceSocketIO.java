/*
 * Keeps a Socket.IO chat connection and a second socket for event markers. It stores incoming
 * direct and group messages in the local message repository, acknowledges them, and pushes locally
 * unsent messages whenever the chat socket connects. Bound clients talk to it through
 * serviceMessenger and IncomingHandler, which toggle the visibility and open-group state and
 * register reply messengers for badge counts and typing events. On connect it announces the user,
 * then pages undelivered group messages over REST into Couchbase Lite. Disconnects and connect
 * errors cancel the sync subscriptions and send local broadcasts. Marker events replace the stored
 * activated marker and reschedule task due alarms.
 */
package com.cyvino.messaging.services;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.lifecycle.LifecycleObserver;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyvino.communicator.BuildConfig;
import com.cyvino.communicator.network.ApiRequest;
import com.cyvino.communicator.network.RequestCallback;
import com.cyvino.communicator.utility.notification.UploadNotificationManager;
import com.cyvino.communicator.utility.AppUtils;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.AppConfig;
import com.cyvino.communicator.utility.AppExecutors;
import com.cyvino.communicator.utility.StringSanitizer;
import c.a.b.a.ActivatedMarkerObserver;
import c.a.b.a.ChatMessagesCallback;
import c.a.b.a.ClearTask;
import c.a.b.a.ConnectFailureTask;
import c.a.b.a.ExitGroupObserver;
import c.a.b.a.GroupChatInfoTypeReference;
import c.a.b.a.LastUpdatedOnMessageObserver;
import c.a.b.a.LatestGroupsCallback;
import c.a.b.a.MessageConsumer;
import c.a.b.a.MessageSentObserver;
import c.a.b.a.OldestGroupMessageObserver;
import c.a.b.a.RecentGroupMessageObserver;
import c.a.b.a.SenderRoleObserver;
import c.a.b.a.SenderUserObserver;
import c.a.b.a.UnreadBadgeErrorHandler;
import c.a.b.a.UnreadBadgeObserver;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.cyvino.communicator.application.MyApplication;
import com.cyvino.communicator.base.BaseService;
import com.cyvino.communicator.data.eventMarker.EventMarkerLocalDataSource;
import com.cyvino.communicator.data.eventMarker.EventMarkerRemoteDataSource;
import com.cyvino.communicator.data.eventMarker.EventMarkerRepository;
import com.cyvino.communicator.data.eventMarker.model.ActivatedEventMarker;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.message.GroupChatInfo;
import com.cyvino.communicator.data.message.GroupChatInfoDao;
import com.cyvino.communicator.data.message.Message;
import com.cyvino.communicator.data.message.MessageRepository;
import com.cyvino.communicator.data.user.UserLocalDataSource;
import com.cyvino.communicator.data.user.UserRepository;
import com.cyvino.communicator.data.user.models.User;
import com.cyvino.communicator.utility.ContactStatusOnlineOfflineStatusSingleton;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Expression;
import com.couchbase.lite.Meta;
import com.couchbase.lite.MutableDocument;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.SelectResult;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.completable.CompletableFromAction;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.emitter.Emitter;

import io.reactivex.internal.functions.Functions;
import io.socket.client.Socket;
import io.socket.engineio.client.EngineIOException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The service is both started and bound, and all setup happens in onCreate. Socket callbacks run
 * on the Socket.IO event thread, handler messages run on the main looper, and repository work runs
 * on the shared background executor, so the public fields below are read and written from several
 * threads without further locking.
 */
public class ServiceSocketIO extends BaseService implements LifecycleObserver {
    public static final int DEFAULT_FLAG = 0;
    /**
     * Switched off and on by handler codes 0 and 1. insertMessage raises a notification only while
     * this is true, and because it starts as true, notifications appear before any client has
     * reported its state.
     */
    public boolean isVisible = true;
    /**
     * Every repository subscription made here is added to this set so that onDestroy can cancel it
     * in one call. After dispose(), RxJava's CompositeDisposable disposes any disposable added
     * later straight away, so subscriptions started by late socket events are cancelled at once.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Together with openGroupId, this decides whether a saved message gets status 4 or 3 in
     * saveIncomingMessage and saveGroupMessage.
     */
    public boolean isGroupChatOpen = false;
    /**
     * Holds the subscription of the latest syncUnsentMessages pass so that
     * disposeSyncSubscriptions can stop it on disconnect or connect error; a new pass overwrites
     * it.
     */
    public Disposable messagesDisposable;
    /**
     * Holds the subscription of the latest syncUnsentGroupMessages pass, for the same cancellation
     * as messagesDisposable.
     */
    public Disposable groupMessagesDisposable;
    public User currentUser = null;
    /**
     * Ids of the messages seen while paging undelivered group messages. saveGroupMessages skips
     * these ids, so messages embedded in group data are not saved a second time with status 4. The
     * list is cleared at the start of each paging run, and contains() is a linear scan.
     */
    public ArrayList<String> processedMessageIds = new ArrayList<>();
    /**
     * Maps a group id to a date string. While paging undelivered messages, a group that has an
     * entry only gets messages created strictly after that date. The map is cleared at the start
     * of fetchLatestGroupsData.
     */
    public HashMap<String, String> latestGroupDates = new HashMap<>();

    /**
     * Completion hooks for fetchGroupData. onSuccess fires after the returned groups were saved on
     * the background executor, and onError fires if that save step throws. A failed HTTP request,
     * or a response without success true, calls neither.
     */
    public interface SyncCallback {
        void onSuccess();

        void onError();
    }

    /**
     * Builds the payload for a status update of a stored message, with message_status fixed at 4;
     * device_id is filled from the to id, the same value as to_id. Handler code 4 maps a
     * repository message through this and passes the result to MessageConsumer.
     */
    public static JSONObject messageToJson(Message messageObject) throws JSONException {
        JSONObject jsnobject = new JSONObject();
        jsnobject.put("id", messageObject.getMessageId());
        jsnobject.put("from_id", messageObject.getFromId());
        jsnobject.put("to_id", messageObject.getToId());
        jsnobject.put("account_id", messageObject.getAccountId());
        jsnobject.put("from_type", messageObject.getFromType());
        jsnobject.put("device_id", messageObject.getToId());
        jsnobject.put("to_type", messageObject.getToType());
        jsnobject.put("message_status", 4);
        return jsnobject;
    }

    /**
     * Lets the handler's Rx chain register its subscription in the shared set, so onDestroy
     * cancels it too.
     */
    public void addDisposable(Disposable disposable) {
        this.disposables.add(disposable);
    }

    // Handles requests sent by bound clients through the service messenger.
    public class IncomingHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Codes: 0 and 1 set visibility, 2 and 3 attach and detach the badge client, 4 marks a
            // stored message, 5 relays a typing event, 6 and 7 attach and detach the typing
            // client, and 9 and 10 open and close a group chat. Code 8, the code this service
            // itself uses when it sends typing events out, is not handled and falls to the default
            // case.
            switch (msg.what) {
                case 0:
                    ServiceSocketIO.this.isVisible = false;
                    return;
                case 1:
                    ServiceSocketIO.this.isVisible = true;
                    return;
                case 2:
                    ServiceSocketIO.this.clientMessenger = msg.replyTo;
                    // The unread count runs on the background executor. An empty source becomes an
                    // empty list, errors are taken over by UnreadBadgeErrorHandler, and the result
                    // reaches UnreadBadgeObserver on the main thread, so the count is pushed as
                    // soon as a client registers.
                    ServiceSocketIO.this.messageRepository.getUnreadBadgeCount(ActivityUtils.getCurrentUserId()).subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor)).doOnSubscribe(disposable -> ServiceSocketIO.this.addDisposable(disposable)).defaultIfEmpty(Collections.emptyList()).onErrorResumeNext(new UnreadBadgeErrorHandler(ServiceSocketIO.this)).observeOn(AndroidSchedulers.mainThread()).subscribe(new UnreadBadgeObserver(ServiceSocketIO.this));
                    return;
                case 3:
                    ServiceSocketIO.this.clientMessenger = null;
                    return;
                case 4:
                    // arg1 is the local message id. The message is fetched, turned into a status-4
                    // payload by messageToJson, and handed to MessageConsumer.
                    ServiceSocketIO.this.messageRepository.getMessage(msg.arg1).subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor)).map(ServiceSocketIO::messageToJson).subscribe(new MessageConsumer(ServiceSocketIO.this));
                    return;
                case 5:
                    // msg.obj must be a JSONObject, or the cast throws on the main thread.
                    // isGroupEvent is only a local routing flag; it is removed from the payload
                    // before the object is emitted as groupChatTyping, and without it the object
                    // goes out as typing.
                    JSONObject object = (JSONObject) msg.obj;
                    if (object.has("isGroupEvent")) {
                        object.remove("isGroupEvent");
                        ServiceSocketIO.this.socket.emit("groupChatTyping", object);
                        return;
                    }
                    ServiceSocketIO.this.socket.emit("typing", object);
                    return;
                case 6:
                    // This messenger later receives what=8 messages from onTypingListener,
                    // onGroupTypingListener and onDisconnect.
                    ServiceSocketIO.this.typingMessenger = msg.replyTo;
                    return;
                case 7:
                    ServiceSocketIO.this.typingMessenger = null;
                    return;
                case 8:
                default:
                    super.handleMessage(msg);
                    return;
                case 9:
                    ServiceSocketIO.this.isGroupChatOpen = true;
                    // msg.obj carries the group id as a String; a different type makes the cast
                    // throw.
                    ServiceSocketIO.this.openGroupId = (String) msg.obj;
                    return;
                case 10:
                    ServiceSocketIO.this.isGroupChatOpen = false;
                    // The group id is still stored while the flag is cleared. saveGroupMessage
                    // tests openGroupId without the flag in one branch, so the current user's own
                    // messages in this group can still get status 4.
                    ServiceSocketIO.this.openGroupId = (String) msg.obj;
                    return;
            }
        }
    }

    /**
     * The intent, flags and start id are not used; repeated start requests only return the restart
     * policy, because connection setup lives in onCreate.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the process is killed, Android does not recreate the service unless new start
        // requests are pending.
        return START_NOT_STICKY;
    }

    /**
     * Static helper that takes the service as the notification context. Messages sent by the
     * current user never raise a notification. Mass messages use their title, group messages use
     * the communicator name (or the sender name when that is empty) with the group name as
     * subtext, and direct messages use the sender name.
     */
    public static void showNotification(ServiceSocketIO context, Message message, Intent intent) {
        if (ActivityUtils.isCurrentUser(message.getFromId())) {
            return;
        }
        // The local row id doubles as the notification id; the (int) cast keeps only the low 32
        // bits of the long.
        UploadNotificationManager uploadNotificationConfig = new UploadNotificationManager((int) message.getId(), context);
        uploadNotificationConfig.autoCancel = true;
        if (message.getIsMassMessage() == 1) {
            uploadNotificationConfig.title = message.getTitleMassMessage();
        } else if (message.getIsGroupMessage() == 1) {
            if (ActivityUtils.isNotEmpty(message.getCommunicatorName())) {
                uploadNotificationConfig.title = message.getCommunicatorName();
            } else {
                uploadNotificationConfig.title = message.getFromName();
            }
            uploadNotificationConfig.getBuilder().setSubText(message.getGroupName());
        } else {
            uploadNotificationConfig.title = message.getFromName();
        }
        uploadNotificationConfig.message = message.getMessage();
        uploadNotificationConfig.contentIntent = intent;
        uploadNotificationConfig.show();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bound client gets the same binder. IncomingHandler was built with the no-argument
        // Handler constructor while the service object was being constructed, so it uses the
        // looper of that thread, the main thread for an Android service.
        return this.serviceMessenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Fetched first, because updateOnlineUsers and the offline broadcast write into this
        // shared singleton.
        this.contactStatusSingleton = ContactStatusOnlineOfflineStatusSingleton.getInstance();
        // When isTrackpad() is false, the repository is created before connectSocket because
        // socket handlers use it straight away. When it is true, no chat socket is made,
        // messageRepository and socket stay null, and the server only gets an empty socket id.
        if (!MyApplication.instance.isTrackpad()) {
            this.messageRepository = new MessageRepository(getApplication());
            connectSocket();
        } else {
            updateSocketToken("");
        }
        // Uses the same monitor as the synchronized connectSocket, the lock block in onConnect and
        // addToRoom, so socket setup and room joins don't interleave.
        synchronized (this) {
            IO.Options builtOptions = new IO.Options();
            // In the Socket.IO Java client a negative timeout disables the connect timeout,
            // forceNew makes a new Manager instead of reusing a cached one for the same URL, and
            // reconnection lets that Manager retry by itself after drops.
            builtOptions.timeout = -1L;
            builtOptions.forceNew = true;
            builtOptions.reconnection = true;
            builtOptions.secure = true;
            try {
                Socket socket = IO.socket(ApiRequest.resolve("https://node.chatservice.example/activatemarker", BuildConfig.CHAT_URL).toString(), builtOptions);
                this.markerSocket = socket;
                // The marker socket listens only for its connect event and for marker activation
                // changes; each connect, reconnects included, reloads the marker and rejoins the
                // room.
                socket.on("connect", this.onMarkerConnectListener);
                this.markerSocket.on("marker_activated_deactivated", this.onMarkerActivatedListener);
                this.markerSocket.connect();
            } catch (Exception ex) {
                ex.printStackTrace();
                AppExecutors.getInstance().backgroundExecutor.execute(new ClearTask(this));
            }
        }
        // Registered here and unregistered in onDestroy; it turns join and leave tracking on or
        // off from the contacts screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.joinLeaveReceiver, new IntentFilter("action_contact_screen_monitor"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Cancels every repository subscription first, so callbacks from pending queries stop
            // before the cleanup tasks run.
            this.disposables.dispose();
            AppExecutors.getInstance().backgroundExecutor.execute(new ConnectFailureTask(this));
            AppExecutors.getInstance().backgroundExecutor.execute(new ClearTask(this));
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.joinLeaveReceiver);
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds a new socket with the same options as the marker socket and registers every chat
     * listener on it, replacing the socket field. It is called from onCreate and after an SSL
     * handshake failure. The listeners are shared field instances, so on a new socket they are
     * registered again, and socket.off() on the old one detaches them there.
     */
    public final synchronized void connectSocket() {
        IO.Options builtOptions = new IO.Options();
        builtOptions.timeout = -1L;
        builtOptions.forceNew = true;
        builtOptions.reconnection = true;
        builtOptions.secure = true;
        try {
            // If building the socket throws, for example on a malformed URL, the catch hands
            // ConnectFailureTask to the background executor instead of connecting.
            Socket d = IO.socket(ApiRequest.resolve("https://node.chatservice.example", BuildConfig.CHAT_URL).toString(), builtOptions);
            socket = d;
            d.on("connect", this.onConnectListener);
            socket.on("connect_error", this.onConnectErrorListener);
            socket.on("disconnect", this.onDisconnectListener);
            socket.on("changeUsersMyStatus", this.onMyStatusListener);
            socket.on("changeUsersChatStatus", this.onChatStatusListener);
            socket.on("recievedMessage", this.onMessageReceivedListener);
            socket.on("messageSent", this.onMessageSentListener);
            socket.on("changeTypingStatus", this.onTypingListener);
            // The reconnect events are subscribed with empty handlers; retries are driven only by
            // the reconnection option.
            socket.on("reconnect", args -> {
            });
            socket.on("reconnect_attempt", args -> {
            });
            socket.on("reconnect_failed", args -> {
            });
            socket.on("createdGroupNotification", this.onGroupCreatedListener);
            socket.on("recieveGroupMessage", this.onGroupMessageListener);
            socket.on("checkAndJoinGroup", this.onCheckAndJoinGroupListener);
            socket.on("updateGroupChatSentMessagesStatus", this.onGroupSentStatusListener);
            socket.on("changeGroupChatTypingStatus", this.onGroupTypingListener);
            socket.on("checkAndDeleteGroup", this.onDeleteGroupListener);
            this.socket.connect();
        } catch (Exception ex) {
            ex.printStackTrace();
            AppExecutors.getInstance().backgroundExecutor.execute(new ConnectFailureTask(this));
        }
    }

    /**
     * Reacts to the action_contact_screen_monitor broadcast. With the extra set to true, it starts
     * following room joins and leaves and asks the server once for the full online list; with
     * false, it removes those two listeners. It does nothing while socket is null, as when
     * isTrackpad() is true.
     */
    public BroadcastReceiver joinLeaveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            try {
                if (ServiceSocketIO.this.socket == null) {
                    return;
                }
                if (intent.getBooleanExtra("action_join_leave_event", false)) {
                    ServiceSocketIO.this.socket.on("newUserInRoom", ServiceSocketIO.this.newUserInRoomListener);
                    ServiceSocketIO.this.socket.on("leaveroom", ServiceSocketIO.this.leaveRoomListener);
                    JSONObject obj = new JSONObject();
                    obj.put("account_id", StringSanitizer.decrypt(Pref.getInstance().getAccountId()));
                    // The ack's first argument must be a JSONArray, or the cast throws inside the
                    // ack on the event thread. The online list is replaced as a whole, not
                    // patched.
                    ServiceSocketIO.this.socket.emit("getAllUsers", obj, (Ack) args -> {
                        args[0].toString();
                        ServiceSocketIO.this.updateOnlineUsers((JSONArray) args[0]);
                    });
                    return;
                }

                ServiceSocketIO.this.socket.off("newUserInRoom", ServiceSocketIO.this.newUserInRoomListener);
                ServiceSocketIO.this.socket.off("leaveroom", ServiceSocketIO.this.leaveRoomListener);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    /**
     * replyTo of the client that asked for badge counts with code 2; code 3 clears it.
     */
    public Messenger clientMessenger;
    /**
     * Created in onCreate only when isTrackpad() is false; every save, sync and status path
     * depends on it.
     */
    public MessageRepository messageRepository;
    /**
     * The listeners are fields, so the same instance can be passed to on() and off() and
     * registered again on every socket that connectSocket builds.
     */
    public Emitter.Listener onConnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... objArr) {
            ServiceSocketIO.this.onConnect(objArr);
        }
    };
    /**
     * The event payload is ignored; any join triggers a fresh getAllUsers request, whose reply
     * replaces the online list.
     */
    public Emitter.Listener newUserInRoomListener = args -> {
        try {
            JSONObject obj = new JSONObject();
            obj.put("account_id", StringSanitizer.decrypt(Pref.getInstance().getAccountId()));
            this.socket.emit("getAllUsers", obj, (Ack) args1 -> {
                args1[0].toString();
                updateOnlineUsers((JSONArray) args1[0]);
            });
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    };
    /**
     * Works the same way as newUserInRoomListener, so a leave also rebuilds the whole online list
     * from the server.
     */
    public Emitter.Listener leaveRoomListener = args -> {
        try {
            JSONObject obj = new JSONObject();
            obj.put("account_id", StringSanitizer.decrypt(Pref.getInstance().getAccountId()));
            this.socket.emit("getAllUsers", obj, (Ack) args1 -> {
                args1[0].toString();
                updateOnlineUsers((JSONArray) args1[0]);
            });
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    };
    public Emitter.Listener onMessageReceivedListener = new Emitter.Listener() {
        @Override
        public void call(Object... objArr) {
            ServiceSocketIO.this.onMessageReceived(objArr);
        }
    };
    public Emitter.Listener onDisconnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... objArr) {
            ServiceSocketIO.this.onDisconnect(objArr);
        }
    };
    /**
     * Every connect error stops the running sync passes, sends a connectivity broadcast and marks
     * all contacts offline. Only an EngineIOException caused by an SSLHandshakeException rebuilds
     * the socket; other errors are left to the Manager's own reconnection. args[0] must exist, or
     * indexing throws.
     */
    public Emitter.Listener onConnectErrorListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            ServiceSocketIO.this.disposeSyncSubscriptions();
            Intent intent = new Intent("SOCKET_CONNECTIVITY_CHANGED");
            LocalBroadcastManager.getInstance(ServiceSocketIO.this.getApplicationContext()).sendBroadcast(intent);
            ServiceSocketIO.broadcastOfflineStatus(ServiceSocketIO.this);
            if (args[0] instanceof EngineIOException) {
                EngineIOException eio = (EngineIOException) args[0];
                if (eio.getCause() instanceof SSLHandshakeException) {
                    try {
                        if (ServiceSocketIO.this.socket != null) {
                            // off() with no arguments removes every listener on the old socket, so
                            // its later events can't reach this service twice.
                            ServiceSocketIO.this.socket.off();
                            ServiceSocketIO.this.socket.disconnect();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        // In finally, the socket is rebuilt even when the teardown threw.
                        ServiceSocketIO.this.connectSocket();
                    }
                }
            }
        }
    };
    /**
     * Forwards the raw typing payload to the registered client as what=8. The payload must be a
     * JSONObject, and a RemoteException from a dead client process is only logged.
     */
    public Emitter.Listener onTypingListener = args -> {
        args[0].toString();
        JSONObject data = (JSONObject) args[0];
        if (this.typingMessenger != null) {
            android.os.Message message = android.os.Message.obtain(null, 8);
            message.obj = data;
            try {
                this.typingMessenger.send(message);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
    };
    public Emitter.Listener onMessageSentListener = new Emitter.Listener() {
        @Override
        public void call(Object... objArr) {
            ServiceSocketIO.this.onMessageSent(objArr);
        }
    };
    public Emitter.Listener onMyStatusListener = new Emitter.Listener() {
        @Override
        public void call(Object... objArr) {
            ServiceSocketIO.this.onMyStatusChanged(objArr);
        }
    };
    public Emitter.Listener onChatStatusListener = new Emitter.Listener() {
        @Override
        public void call(Object... objArr) {
            ServiceSocketIO.this.onChatStatusChanged(objArr);
        }
    };
    /**
     * A non-empty group_id triggers a single-group fetch (isGroupData true), whose callback does
     * nothing, so the group's info is stored locally. Payloads without a group id are ignored.
     */
    public Emitter.Listener onGroupCreatedListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                JSONObject obj = new JSONObject(args[0].toString());
                String groupId = obj.optString("group_id");
                if (!TextUtils.isEmpty(groupId)) {
                    ServiceSocketIO.this.fetchGroupData(true, groupId, "", new SyncCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                        }
                    });
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    /**
     * The payload is re-parsed from toString(), so both a JSON string and a JSONObject argument
     * work. A missing group_id becomes an empty string, for which processGroupMessage finds no
     * local group.
     */
    public Emitter.Listener onGroupMessageListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                JSONObject obj = new JSONObject(args[0].toString());
                String groupId = obj.optString("group_id");
                ServiceSocketIO.this.processGroupMessage(groupId, obj);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    /**
     * The payload both joins the group and carries a message. joinGroup is emitted with this
     * account id first, then the message is stored and acknowledged through processGroupMessage;
     * the group id read back equals obj's optString value, so it is an empty string when the key
     * is missing.
     */
    public Emitter.Listener onCheckAndJoinGroupListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                JSONObject obj = new JSONObject(args[0].toString());
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("account_id", StringSanitizer.decrypt(Pref.getInstance().getAccountId()));
                jsonObject.put("group_id", obj.optString("group_id"));
                ServiceSocketIO.this.socket.emit("joinGroup", jsonObject);
                String groupId = jsonObject.optString("group_id");
                ServiceSocketIO.this.processGroupMessage(groupId, obj);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    public Emitter.Listener onGroupSentStatusListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                new JSONObject(args[0].toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    /**
     * A copy is parsed for the sender check, but the original args[0] is forwarded after a cast,
     * so a string payload throws there and is only logged. Events whose from equals the current
     * user id are dropped; equals compares Objects, so a numeric from never matches and is
     * forwarded.
     */
    public Emitter.Listener onGroupTypingListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                JSONObject obj = new JSONObject(args[0].toString());
                JSONObject data = (JSONObject) args[0];
                if (ServiceSocketIO.this.typingMessenger != null && !obj.get("from").equals(ActivityUtils.getCurrentUserId())) {
                    android.os.Message message = android.os.Message.obtain(null, 8);
                    message.obj = data;
                    try {
                        ServiceSocketIO.this.typingMessenger.send(message);
                    } catch (RemoteException ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
    };
    public Emitter.Listener onDeleteGroupListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                JSONObject obj = new JSONObject(args[0].toString());
                // The own id depends on the login type: the plain user id for Web, otherwise the
                // decrypted device id. It is compared case-insensitively with user_device_id, and
                // any other user's delete notice is ignored.
                String userId = TextUtils.equals(Pref.getInstance().getUserLoginType(), "Web") ? Pref.getInstance().getUserId() : StringSanitizer.decrypt(Pref.getInstance().getDeviceID());
                if (userId.equalsIgnoreCase(obj.optString("user_device_id"))) {
                    ServiceSocketIO.exitGroup(ServiceSocketIO.this, obj.optString("group_id"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    /**
     * A separate Socket.IO connection used only for event marker activation and its room.
     */
    public Socket markerSocket;
    /**
     * On each marker-socket connect, the currently activated marker is loaded through
     * EventMarkerRepository into ActivatedMarkerObserver, then add_to_room joins the account,
     * facility and event room.
     */
    public Emitter.Listener onMarkerConnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                new EventMarkerRepository(new EventMarkerLocalDataSource(), new EventMarkerRemoteDataSource(), null,
                        null, null).getActivatedMarker(new ActivatedMarkerObserver(ServiceSocketIO.this));
                ServiceSocketIO serviceSocketIO = ServiceSocketIO.this;
                ServiceSocketIO.addToRoom(serviceSocketIO);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    /**
     * Expects customParams.data in the payload. The stored marker is deleted before the new list
     * is saved, and an empty list clears the marker prefs. A missing customParams throws before
     * anything changes. A missing data array reaches the save step as null, which throws inside
     * its own catch after the deletion has already happened.
     */
    public Emitter.Listener onMarkerActivatedListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                JSONObject markerObject = new JSONObject(args[0].toString()).getJSONObject("customParams");
                ServiceSocketIO.deleteActivatedEventMarker(ServiceSocketIO.this);
                ServiceSocketIO.saveActivatedEventMarkers(ServiceSocketIO.this, markerObject.optJSONArray("data"));
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
    };
    /**
     * Replaced by each connectSocket call and null when isTrackpad() is true.
     */
    public Socket socket;
    public Messenger typingMessenger;
    /**
     * An empty string means no group is open; the status checks test isNotEmpty before comparing.
     */
    public String openGroupId = "";
    /**
     * Final, so all bound clients and every rebind share one handler and its state.
     */
    public final Messenger serviceMessenger = new Messenger(new IncomingHandler());
    public ContactStatusOnlineOfflineStatusSingleton contactStatusSingleton = null;

    /**
     * Stores the list in the shared singleton first, so receivers of action_online_users read the
     * new list from there.
     */
    public final void updateOnlineUsers(JSONArray users) {
        contactStatusSingleton.setStatusList(users);
        Intent onlineStatus = new Intent("action_online_users");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(onlineStatus);
    }

    public void onChatStatusChanged(Object[] argument) {
        argument[0].toString();
        JSONObject object = (JSONObject) argument[0];
        // The broadcast is sent from the callback, so receivers see it only after the status is
        // written to the local database.
        new UserRepository(null, new UserLocalDataSource(), null).updateChatStatusStatusIntoDB(object, () -> broadcastChatStatus(ServiceSocketIO.this));
    }

    public static void broadcastChatStatus(ServiceSocketIO context) {
        Intent intent = new Intent("action_chat_status");
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    public void onMyStatusChanged(Object[] argument) {
        argument[0].toString();
        JSONObject object = (JSONObject) argument[0];
        // As in onChatStatusChanged, action_my_status is sent only after the database update
        // completes.
        new UserRepository(null, new UserLocalDataSource(), null).updateMyStatusStatusIntoDB(object, () -> broadcastMyStatus(ServiceSocketIO.this));
    }

    public static void broadcastMyStatus(ServiceSocketIO context) {
        Intent intent = new Intent("action_my_status");
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Clears the shared online list to an empty list before broadcasting, so screens that read the
     * singleton show everyone offline.
     */
    public static void broadcastOfflineStatus(ServiceSocketIO context) {
        ContactStatusOnlineOfflineStatusSingleton.getInstance().setStatusList(new ArrayList<String>());
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(new Intent("action_offline_status"));
    }

    /**
     * Server confirmation of a sent message. local_id links it back to the stored row; a missing
     * or empty value becomes the string -1 so the lookup still gets a non-empty id.
     * MessageSentObserver receives the row together with the server payload.
     */
    public void onMessageSent(Object[] argument) {
        argument[0].toString();
        JSONObject obj = (JSONObject) argument[0];
        String localId = obj.optString("local_id", "-1");
        if (TextUtils.isEmpty(localId)) {
            localId = "-1";
        }
        this.messageRepository.getMessage(localId).doOnSubscribe(disposable -> ServiceSocketIO.this.disposables.add(disposable)).subscribe(new MessageSentObserver(this, obj));
    }


    /**
     * Emits status 3 for a group message on behalf of the current user. For example, a login type
     * of web gives Web, which is sent as WEB; any other type is sent as DEVICE. The account id
     * must parse as a long; otherwise a NumberFormatException passes this JSONException catch and
     * reaches processGroupMessage's catch.
     */
    public final void sendGroupMessageReceivedAck(JSONObject obj) {
        String fromType;
        try {
            JSONObject messageAck = new JSONObject();
            messageAck.put("id", obj.get("id"));
            messageAck.put("from_id", ActivityUtils.getCurrentUserId());
            if ("Web".equalsIgnoreCase(Pref.getInstance().getUserLoginType())) {
                fromType = "Web";
            } else {
                fromType = "Device";
            }
            messageAck.put("from_type", fromType.toUpperCase());
            messageAck.put("account_id", Long.parseLong(StringSanitizer.decrypt(Pref.getInstance().getAccountId())));
            messageAck.put("group_id", obj.get("group_id"));
            messageAck.put("message_status", 3);
            this.socket.emit("updateGroupChatMessageStatus", messageAck);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Confirms a received direct message with status 3. The incoming keys from and to are renamed
     * to from_id and to_id, and device_id repeats the to value. Any missing key throws
     * JSONException, and then nothing is emitted.
     */
    public final void sendMessageStatusUpdate(JSONObject obj) {
        try {
            JSONObject jsnobject = new JSONObject();
            jsnobject.put("id", obj.get("id"));
            jsnobject.put("from_id", obj.get("from"));
            jsnobject.put("to_id", obj.get("to"));
            jsnobject.put("account_id", obj.get("account_id"));
            jsnobject.put("from_type", obj.get("from_type"));
            jsnobject.put("device_id", obj.get("to"));
            jsnobject.put("to_type", obj.get("to_type"));
            jsnobject.put("message_status", 3);
            this.socket.emit("updateMessageStatus", jsnobject);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Maps the server payload onto Message, ignoring unknown fields and treating empty strings as
     * null. The local id 0 lets the insert assign a new one, and message_id comes from the
     * server's id. The group id doubles as the to id, and group name and photo come from the
     * stored group info. Any exception, such as a null sender id, is only logged and the message
     * is not saved.
     */
    public final void saveGroupMessage(GroupChatInfo groupChatInfo, JSONObject messageObject) {
        try {
            ObjectMapper mapper = new ObjectMapper();
            mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            mapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
            Message message = mapper.readValue(messageObject.toString(), Message.class);
            message.setId(0L);
            message.setMessageId(messageObject.getString("id"));
            message.setIsDeleted(0);
            message.setUpdatedOn(message.getCreatedOn());
            message.setIsMassMessage(0);
            message.setTitleMassMessage("");
            message.setToId(message.getGroupId());
            message.setIsGroupMessage(1);
            // Because && binds tighter than ||, status 4 is chosen only when openGroupId is
            // non-empty, equals this message's group, and either the sender is the current user or
            // a group chat is open. For example, another member's message with that group open
            // gets 4, while any message for a different group gets 3.
            if (!message.getFromId().equalsIgnoreCase(ActivityUtils.getCurrentUserId()) && !this.isGroupChatOpen
                    || !ActivityUtils.isNotEmpty(this.openGroupId) || !this.openGroupId.equals(message.getGroupId())) {
                message.setMessageStatus(3);
            } else {
                message.setMessageStatus(4);
            }
            message.setGroupName(groupChatInfo.getGroupName());
            message.setGroupPhoto(groupChatInfo.getPhotoListJsonString());
            saveOrUpdateMessage(message, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Needs the group's info document to save a message. When the document is present locally, the
     * message is saved and acknowledged at once. Otherwise the group is fetched, and the lookup is
     * tried again once in onSuccess. If the group is still missing, or the fetch never calls back,
     * the message is neither saved nor acknowledged. The ack follows the start of the asynchronous
     * save, not its end.
     */
    public final void processGroupMessage(String groupId, JSONObject actualMessage) {
        try {
            Database databaseManager = CouchDataBaseManager.getInstance().getDatabase();
            Document doc = databaseManager.getDocument(AppUtils.getDocumentId("groupChatInfo", groupId));
            if (doc != null) {
                ObjectMapper objectMapper = new ObjectMapper();
                objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                Map<String, Object> itemMap = doc.toMap();
                GroupChatInfo groupChatInfo = objectMapper.convertValue(itemMap, GroupChatInfo.class);
                saveGroupMessage(groupChatInfo, actualMessage);
                sendGroupMessageReceivedAck(actualMessage);
            } else {
                fetchGroupData(true, groupId, "", new SyncCallback() {
                    @Override
                    public void onSuccess() {
                        Database databaseManager2 = CouchDataBaseManager.getInstance().getDatabase();
                        Document doc2 = databaseManager2.getDocument(AppUtils.getDocumentId("groupChatInfo", groupId));
                        if (doc2 != null) {
                            ObjectMapper objectMapper2 = new ObjectMapper();
                            objectMapper2.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                            Map<String, Object> itemMap2 = doc2.toMap();
                            GroupChatInfo groupChatInfo2 = objectMapper2.convertValue(itemMap2, GroupChatInfo.class);
                            ServiceSocketIO.this.saveGroupMessage(groupChatInfo2, actualMessage);
                            ServiceSocketIO.this.sendGroupMessageReceivedAck(actualMessage);
                        }
                    }

                    @Override
                    public void onError() {
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Saves with notification enabled, then emits the status 3 receipt. The receipt does not wait
     * for the save, and a malformed payload stops both steps.
     */
    public void onMessageReceived(Object[] argument) {
        try {
            argument[0].toString();
            JSONObject obj = new JSONObject(argument[0].toString());
            saveIncomingMessage(true, obj);
            sendMessageStatusUpdate(obj);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A null or empty array is ignored; an element that isn't an object is logged and skipped
     * without stopping the others.
     */
    public final void saveIncomingMessages(JSONArray messagesArray) {
        if (messagesArray != null && messagesArray.length() > 0) {
            int length = messagesArray.length();
            for (int i = 0; i < length; i++) {
                try {
                    saveIncomingMessage(true, messagesArray.getJSONObject(i));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Stores one incoming direct message. Status 4 is set only when a group chat is flagged open
     * and openGroupId equals the sender id; otherwise it is 3. A mass message takes its title as
     * the sender name. Only IOException from Jackson is caught here, so other runtime errors reach
     * the caller.
     */
    @SuppressLint("CheckResult")
    public final void saveIncomingMessage(boolean shouldNotify, JSONObject messageObject) {
        try {
            ObjectMapper mapper = new ObjectMapper();
            mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            mapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
            Message message = mapper.readValue(messageObject.toString(), Message.class);
            if (isGroupChatOpen && ActivityUtils.isNotEmpty(openGroupId) && openGroupId.equals(message.getFromId())) {
                message.setMessageStatus(4);
            } else {
                message.setMessageStatus(3);
            }
            message.setId(0L);
            message.setIsDeleted(0);
            message.setUpdatedOn(message.getCreatedOn());
            try {
                if (messageObject.has("message_for") && messageObject.getString("message_for").equalsIgnoreCase("mass_message")) {
                    message.setIsMassMessage(1);
                    message.setTitleMassMessage(messageObject.getString("massMessageTitle"));
                    message.setFromName(message.getTitleMassMessage());
                } else {
                    message.setIsMassMessage(0);
                    message.setTitleMassMessage("");
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                message.setIsMassMessage(0);
            }
            // Picks the other party: when the current user sent the message, it is the recipient
            // and its type; otherwise it is the sender. For example, a message from the current
            // user to B gives messageId B and B's to_type.
            String messageId = ActivityUtils.isCurrentUser(message.getFromId()) ? message.getToId() : message.getFromId();
            String messageType = ActivityUtils.isCurrentUser(message.getFromId()) ? message.getToType() : message.getFromType();
            UserRepository userRepository = new UserRepository(null, new UserLocalDataSource(), null);
            if ("Web".equalsIgnoreCase(messageType)) {
                Observable userObservable = userRepository.getUser(AppUtils.getDocumentId("user", messageId));
                User fallbackUser = new User();
                Objects.requireNonNull(userObservable);
                io.reactivex.functions.Function fallbackFunction = Functions.justFunction(fallbackUser);
                // Blocks the calling thread, the socket event thread for live messages, until the
                // user source emits. An error becomes an empty User, and an empty source returns
                // the default, so getId() is null and the photos and list id are left unset.
                User user = (User) new io.reactivex.internal.operators.observable.ObservableOnErrorReturn<>(userObservable, fallbackFunction).blockingFirst(new User());
                if (user.getId() != null) {
                    if (ActivityUtils.isCurrentUser(message.getFromId())) {
                        message.setToUserPhoto(user.getPhoto());
                        message.setFromUserPhoto(Pref.getInstance().getUserPhoto());
                    } else {
                        message.setToUserPhoto(Pref.getInstance().getUserPhoto());
                        message.setFromUserPhoto(user.getPhoto());
                    }
                    message.setMessageListId(messageId);
                }
            }
            // A new message id is inserted. For an existing id, the stored row keeps its id,
            // status and deleted flag and the other fields are overwritten, so a repeat delivery
            // can't move a status back. A lookup error also leads to an insert.
            messageRepository.isMessagePresent(message.getMessageId())
                    .doOnSubscribe(disposable -> disposables.add(disposable))
                    .subscribe(new DisposableSingleObserver<Message>() {
                        @Override
                        public void onSuccess(Message message2) {
                            if (message2 == null) {
                                ServiceSocketIO.this.insertMessage(message, shouldNotify);
                            } else {
                                message.setId(message2.getId());
                                message.setMessageStatus(message2.getMessageStatus());
                                message.setIsDeleted(message2.isDeleted());
                                messageRepository.update(message).subscribe();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            ServiceSocketIO.this.insertMessage(message, shouldNotify);
                        }
                    });
        } catch (IOException ex2) {
            ex2.printStackTrace();
        }
    }


    /**
     * Upsert used for group messages, matched by local id or server message id. An existing row
     * keeps its own id, status and deleted flag, so the status picked by the caller only applies
     * to new rows. A lookup error falls back to insert.
     */
    @SuppressLint("CheckResult")
    public final void saveOrUpdateMessage(Message message, boolean shouldNotify) {
        messageRepository.isGroupMessagePresent(message.getLocalId(), message.getMessageId())
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .doOnSubscribe(disposable -> disposables.add(disposable))
                .subscribe(new DisposableSingleObserver<Message>() {
                    @Override
                    public void onError(Throwable e) {
                        ServiceSocketIO.this.insertMessage(message, shouldNotify);
                    }

                    @Override
                    public void onSuccess(Message t) {
                        if (t == null) {
                            ServiceSocketIO.this.insertMessage(message, shouldNotify);
                        } else {
                            message.setId(t.getId());
                            message.setMessageStatus(t.getMessageStatus());
                            message.setIsDeleted(t.isDeleted());
                            messageRepository.update(message).subscribe();
                        }
                    }
                });
    }

    /**
     * Inserts on the background executor and writes the generated id back into the message. A
     * notification is prepared only when shouldNotify is true and a client reported the app
     * visible. Web senders are looked up as users for SenderUserObserver, and other senders get a
     * role from getUserRoleType for SenderRoleObserver; an insert error is only logged.
     */
    public void insertMessage(Message message, boolean shouldNotify) {
        messageRepository.insertMessage(message)
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .doOnSubscribe(disposable -> disposables.add(disposable))
                .subscribe(new DisposableSingleObserver<Long>() {
                    @Override
                    public void onError(Throwable e2) {
                        e2.printStackTrace();
                    }

                    @Override
                    public void onSuccess(Long insertedId) {
                        message.setId(insertedId);
                        if (shouldNotify && ServiceSocketIO.this.isVisible) {
                            if ("Web".equalsIgnoreCase(message.getFromType())) {
                                new UserRepository(null, new UserLocalDataSource(), null)
                                        .getUser(AppUtils.getDocumentId("user", message.getFromId()))
                                        .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new SenderUserObserver(ServiceSocketIO.this, message));
                            } else {
                                Single.fromCallable(() -> ServiceSocketIO.getUserRoleType(message))
                                        .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new SenderRoleObserver(ServiceSocketIO.this, message));
                            }
                        }
                    }
                });
    }

    /**
     * Reads the most recent group message for RecentGroupMessageObserver. If starting that read
     * throws, the latest message date is cleared, so the next connect pages undelivered group
     * messages from the start. Then it cancels the sync passes, broadcasts the change, and sends
     * the typing client an event with an empty sender and typingStatus 0.
     */
    public void onDisconnect(Object[] argument) {
        try {
            messageRepository.getRecentGroupMessage().subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                    .subscribe(new RecentGroupMessageObserver(this));
        } catch (Exception ex) {
            Pref.getInstance().setLatestMessageDate("");
            ex.printStackTrace();
        }
        disposeSyncSubscriptions();
        Intent intent = new Intent("SOCKET_CONNECTIVITY_CHANGED");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        if (this.typingMessenger != null) {
            try {
                android.os.Message message = android.os.Message.obtain(null, 8);
                JSONObject obj = new JSONObject();
                obj.put("from", "");
                obj.put("typingStatus", 0);
                message.obj = obj;
                this.typingMessenger.send(message);
            } catch (RemoteException | JSONException ex3) {
                ex3.printStackTrace();
            }
        }
    }

    /**
     * Cancels only the two latest sync subscriptions; older ones stay in disposables until
     * onDestroy.
     */
    public final void disposeSyncSubscriptions() {
        Disposable disposable = this.messagesDisposable;
        if (disposable != null && !disposable.isDisposed()) {
            this.messagesDisposable.dispose();
        }
        Disposable disposable2 = this.groupMessagesDisposable;
        if (disposable2 != null && !disposable2.isDisposed()) {
            this.groupMessagesDisposable.dispose();
        }
    }

    /**
     * Order matters: the server first gets the new socket id, then addUserInRoom, and only after
     * that emit are unsent direct messages pushed. joinGroupOnConnection and the group paging
     * follow, and the last-updated message lookup comes last. A JSONException while building the
     * first payload skips the unsent-message sync for this connect.
     */
    public void onConnect(Object[] argument) {
        updateSocketToken(socket.id());
        Intent intent = new Intent("SOCKET_CONNECTIVITY_CHANGED");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        synchronized (this) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("account_id", StringSanitizer.decrypt(Pref.getInstance().getAccountId()));
                // Web users send names, profile picture and a fixed my_status; other logins send
                // the decrypted device id as both user_id and device_id, with the device name as
                // first name.
                if (TextUtils.equals(Pref.getInstance().getUserLoginType(), "Web")) {
                    jsonObject.put("user_id", Pref.getInstance().getUserId());
                    jsonObject.put("first_name", Pref.getInstance().getUserFirstName());
                    jsonObject.put("last_name", Pref.getInstance().getUserLastName());
                    jsonObject.put("photo", Pref.getInstance().getUserProfilePicture());
                    jsonObject.put("my_status", "To Busy");
                } else {
                    jsonObject.put("user_id", StringSanitizer.decrypt(Pref.getInstance().getDeviceID()));
                    jsonObject.put("device_id", StringSanitizer.decrypt(Pref.getInstance().getDeviceID()));
                    jsonObject.put("first_name", Pref.getInstance().getDeviceName());
                    jsonObject.put("last_name", "");
                }
                jsonObject.put("status", 1);
                jsonObject.put("timezone_id", Pref.getInstance().getUserTimeZone());
                socket.emit("addUserInRoom", jsonObject);
                syncUnsentMessages();
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        try {
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("account_id", StringSanitizer.decrypt(Pref.getInstance().getAccountId()));
            if (TextUtils.equals(Pref.getInstance().getUserLoginType(), "Web")) {
                jsonObject2.put("user_id", Pref.getInstance().getUserId());
                jsonObject2.put("first_name", Pref.getInstance().getUserFirstName());
                jsonObject2.put("last_name", Pref.getInstance().getUserLastName());
                jsonObject2.put("photo", Pref.getInstance().getUserProfilePicture());
            } else {
                jsonObject2.put("user_id", StringSanitizer.decrypt(Pref.getInstance().getDeviceID()));
                jsonObject2.put("device_id", StringSanitizer.decrypt(Pref.getInstance().getDeviceID()));
                jsonObject2.put("communicator_name", Pref.getInstance().getDeviceName());
            }
            jsonObject2.put("status", 1);
            jsonObject2.put("timezone_id", Pref.getInstance().getUserTimeZone());
            socket.emit("joinGroupOnConnection", jsonObject2);
            fetchLatestGroupsData();
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }
        messageRepository.getLastUpdatedOnMessage(ActivityUtils.getCurrentUserId()).subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor)).subscribe(new LastUpdatedOnMessageObserver(this));
    }

    /**
     * With a stored latest message date, getLatestGroupData is requested and LatestGroupsCallback
     * handles the reply. Without a date, or if building the request throws, paging starts directly
     * from fetchUndeliveredGroupMessagesFromStart.
     */
    public final void fetchLatestGroupsData() {
        latestGroupDates.clear();
        if (ActivityUtils.isNotEmpty(Pref.getInstance().getLatestMessageDate())) {
            String dateFrom = Pref.getInstance().getLatestMessageDate();
            try {
                JsonObject user = new JsonObject();
                user.addProperty("user_device_id", ActivityUtils.getCurrentUserId());
                user.addProperty("last_msg_delivered_date", dateFrom);
                ApiRequest.ApiRequestBuilder req = new ApiRequest.ApiRequestBuilder(1, "/GroupMessage/getLatestGroupData", user);
                req.callback = new LatestGroupsCallback(this);
                req.build().execute();
            } catch (Exception ex) {
                fetchUndeliveredGroupMessagesFromStart();
                ex.printStackTrace();
            }
        } else {
            fetchUndeliveredGroupMessagesFromStart();
        }
    }

    /**
     * Clears processedMessageIds for the new run. With a stored date, paging starts there with
     * isDateNull false; with none, it starts from the beginning with isDateNull true, which also
     * lets clearOldestGroupMessage run at the end.
     */
    public final void fetchUndeliveredGroupMessagesFromStart() {
        String dateFrom;
        this.processedMessageIds.clear();
        if (ActivityUtils.isNotEmpty(Pref.getInstance().getLatestMessageDate())) {
            dateFrom = Pref.getInstance().getLatestMessageDate();
            fetchUndeliveredGroupMessages(dateFrom, false);
            return;
        }
        dateFrom = null;
        fetchUndeliveredGroupMessages(dateFrom, true);
    }

    /**
     * Fetches up to 100 undelivered group messages newer than lastDeliveredDate, sending no date
     * on the first full run. A full page continues from the last message's hr_created_on; a
     * shorter page syncs unsent group messages and, when isDateNull is true, clears old messages.
     * For example, 230 messages take pages of 100, 100 and 30; exactly 100 needs one more request,
     * which returns empty and ends through the same path.
     */
    public final void fetchUndeliveredGroupMessages(String lastDeliveredDate, boolean isDateNull) {
        try {
            JsonObject user = new JsonObject();
            user.addProperty("user_id", ActivityUtils.getCurrentUserId());
            user.addProperty("limit", 100);
            if (!TextUtils.isEmpty(lastDeliveredDate)) {
                user.addProperty("last_msg_delivered_date", lastDeliveredDate);
            }
            ApiRequest.ApiRequestBuilder req = new ApiRequest.ApiRequestBuilder(1, "/GroupMessage/getUndeliveredGroupMessages", user);
            req.callback = new RequestCallback() {
                @Override
                public void success(JSONObject jsonObject) {
                    JSONArray array = jsonObject.optJSONArray("data");
                    if (jsonObject.optString("status_code").equalsIgnoreCase("200") && array != null && array.length() > 0) {
                        String lastMsgCreatedDate = "";
                        try {
                            // Every id is recorded even when its message is skipped. A failing
                            // element aborts the rest of the page, but the date of the last
                            // element read is kept and the page length still decides whether to
                            // continue.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                processedMessageIds.add(obj.getString("id"));
                                String groupId = obj.getString("group_id");
                                lastMsgCreatedDate = obj.getString("hr_created_on");
                                if (latestGroupDates.containsKey(groupId)) {
                                    // Only strictly newer messages pass; a message dated the same
                                    // as the group's entry is skipped.
                                    if (AppUtils.parseDate(lastMsgCreatedDate).compareTo(AppUtils.parseDate(latestGroupDates.get(groupId))) > 0) {
                                        processGroupMessage(groupId, obj);
                                    }
                                } else {
                                    processGroupMessage(groupId, obj);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        if (array.length() == 100) {
                            ServiceSocketIO.this.fetchUndeliveredGroupMessages(lastMsgCreatedDate, isDateNull);
                            return;
                        }
                        ServiceSocketIO.this.syncUnsentGroupMessages();
                        if (isDateNull) {
                            ServiceSocketIO.clearOldestGroupMessage(ServiceSocketIO.this);
                            return;
                        }
                        return;
                    }
                    ServiceSocketIO.this.syncUnsentGroupMessages();
                    if (isDateNull) {
                        ServiceSocketIO.clearOldestGroupMessage(ServiceSocketIO.this);
                    }
                }

                @Override
                public void failure(Throwable throwable, String errorMessage) {
                    ServiceSocketIO.this.syncUnsentGroupMessages();
                    throwable.printStackTrace();
                    ServiceSocketIO.clearOldestGroupMessage(ServiceSocketIO.this);
                }
            };
            req.build().execute();
        } catch (Exception ex) {
            syncUnsentGroupMessages();
            ex.printStackTrace();
        }
    }

    /**
     * Stores the messages embedded in group data with status 4. isBackground true means no
     * notifications. Ids already handled by undelivered paging are skipped, so that path's status
     * 3 wins, and null or empty lists are ignored.
     */
    public void saveGroupMessages(List<Message> messages, GroupChatInfo chatInfo,
                                         boolean isBackground) {
        boolean showNotification = !isBackground;
        if (messages == null || messages.size() <= 0) {
            return;
        }
        for (int i = 0; i < messages.size(); i++) {
            Message message = messages.get(i);
            processedMessageIds.contains(message.getMessageId());
            if (!processedMessageIds.contains(message.getMessageId())) {
                message.setIsGroupMessage(1);
                message.setGroupName(chatInfo.getGroupName());
                message.setMessageStatus(4);
                message.setGroupPhoto(chatInfo.getPhotoListJsonString());
                saveOrUpdateMessage(message, showNotification);
            }
        }
    }

    /**
     * Upserts the group info document. The embedded messages are copied out and cleared so the
     * document does not hold them, and each member's user_device_id is decrypted into
     * groupMemberIds. setData replaces all of an existing document's properties. The copied
     * messages are saved only when isBackground is true. Any failure, such as a member entry that
     * isn't a map, is logged and the document is left unsaved.
     */
    public final void saveGroupChatInfo(GroupChatInfo chatInfo, ObjectMapper objectMapper,
                                         boolean isBackground) {
        Database databaseManager = CouchDataBaseManager.getInstance().getDatabase();
        if (chatInfo != null) {
            try {
                List messages = new ArrayList<>(chatInfo.getMessages());
                chatInfo.getMessages().clear();
                ArrayList<String> memberIds = new ArrayList<>();
                for (int i = 0; i < chatInfo.getGroupUsersList().size(); i++) {
                    memberIds.add(StringSanitizer.decrypt(String.valueOf(((HashMap) chatInfo.getGroupUsersList().get(i)).get("user_device_id"))));
                }
                chatInfo.setGroupMemberIds(memberIds);
                Map<String, Object> itemMap = objectMapper.convertValue(chatInfo, HashMap.class);
                Document document = databaseManager.getDocument(chatInfo.getDocumentId());
                MutableDocument mutableDocument = new MutableDocument(chatInfo.getDocumentId());
                if (document != null) {
                    mutableDocument = document.toMutable();
                }
                mutableDocument.setData(itemMap);
                databaseManager.save(mutableDocument);
                if (isBackground) {
                    Action action = () -> saveGroupMessages(messages, chatInfo, isBackground);
                    new CompletableFromAction(action).subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor)).subscribe(new DisposableCompletableObserver() {
                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable throwable) {
                        }
                    });
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Deletes the group's local messages, then runs the DAO exit on the background executor with
     * ExitGroupObserver on the main thread; a null exit source skips that step.
     */
    public static void exitGroup(ServiceSocketIO context, String groupId) {
        try {
            new MessageRepository(context.getApplication()).deleteGroupMessage(groupId);
            Observable<Object> exitObservable = new GroupChatInfoDao().exitGroup(groupId);
            if (exitObservable != null) {
                exitObservable.subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor)).observeOn(AndroidSchedulers.mainThread()).subscribe(new ExitGroupObserver(context));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * isGroupData true requests one group by id. false requests up to 25 older groups before
     * lastDate, whose messages are stored without notifications. The reply is handled off the
     * network callback on the background executor. A failed request or a success flag that isn't
     * true calls neither callback method.
     */
    public final void fetchGroupData(boolean isGroupData, String groupId, String lastDate, SyncCallback callback) {
        JsonObject user = new JsonObject();
        if (isGroupData) {
            user.addProperty("user_id", ActivityUtils.getCurrentUserId());
            user.addProperty("group_id", groupId);
        } else {
            user.addProperty("group_order", "old");
            user.addProperty("user_id", ActivityUtils.getCurrentUserId());
            user.addProperty("limit", 25);
            user.addProperty("filterValue", "");
            user.addProperty("date_from", lastDate);
        }
        ApiRequest.ApiRequestBuilder req = new ApiRequest.ApiRequestBuilder(0, "/GroupMessage/getGroupData", user);
        req.callback = new RequestCallback() {
            // showNotification is the inverse of isGroupData and goes to saveGroupChatInfo as its
            // isBackground flag, so embedded messages are saved only for the paged request, never
            // for a single-group fetch.
            public void saveGroups(JSONArray jsonArray, boolean isGroupData) {
                boolean showNotification = !isGroupData;
                try {
                    ObjectMapper objectMapper = new ObjectMapper();
                    objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                    objectMapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
                    List groups = (List) objectMapper.readValue(jsonArray.toString(), new GroupChatInfoTypeReference(ServiceSocketIO.this));
                    // The order is reversed before saving. A null result throws here; that is not
                    // an IOException, so it reaches the Completable's onError and
                    // callback.onError.
                    Collections.reverse(groups);
                    if (groups == null || groups.size() <= 0) {
                        return;
                    }
                    int size = groups.size();
                    for (int i = 0; i < size; i++) {
                        GroupChatInfo chatInfo = (GroupChatInfo) groups.get(i);
                        ServiceSocketIO.this.saveGroupChatInfo(chatInfo, objectMapper, showNotification);
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void success(JSONObject jsonObject) {
                if (jsonObject.optBoolean("success", false)) {
                    JSONArray array = jsonObject.optJSONArray("data");
                    Action action = () -> saveGroups(array, isGroupData);
                    new CompletableFromAction(action).subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor)).subscribe(new DisposableCompletableObserver() {
                        @Override
                        public void onComplete() {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            if (callback != null) {
                                callback.onError();
                            }
                        }
                    });
                }
            }

            @Override
            public void failure(Throwable throwable, String errorMessage) {
                throwable.printStackTrace();
            }
        };
        req.build().execute();
    }

    /**
     * Runs the oldest-message cleanup unless the login type is Administrator or Operator and
     * COMM_CLEAR_MESSAGE is enabled. For example, an Operator without that feature still runs it,
     * while an Administrator with it skips it.
     */
    public static void clearOldestGroupMessage(ServiceSocketIO context) {
        if (!Pref.getInstance().getUserLoginType().equalsIgnoreCase("Administrator")
                && !Pref.getInstance().getUserLoginType().equalsIgnoreCase("Operator")
                || !AppConfig.getInstance().enabledFeatures.contains("COMM_CLEAR_MESSAGE")) {
            context.messageRepository.getOldestGroupMessage().subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor)).subscribe(new OldestGroupMessageObserver(context));
        }
    }

    /**
     * Pushes every locally unsent direct message in order. concatMap flattens the repository's
     * lists, and each message is serialized by Jackson and emitted as sendMessage with an empty
     * ack. Status 1 is stored right after the emit, without waiting for the server. A
     * serialization error ends the pass, and its subscription is kept for
     * disposeSyncSubscriptions.
     */
    @SuppressLint("CheckResult")
    public final void syncUnsentMessages() {
        Observable observable = messageRepository.getUnSyncMessages()
                .doOnSubscribe(disposable -> {
                    disposables.add(disposable);
                    messagesDisposable = disposable;
                })
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .concatMap(Observable::fromIterable);

        Consumer<Message> consumer = (Consumer<Message>) (message) -> {
            ObjectMapper mapper = new ObjectMapper();
            String jsonInString = mapper.writeValueAsString(message);
            socket.emit("sendMessage",
                    new JSONObject(jsonInString), (Ack) args -> {
                    });
        };
        Consumer<Throwable> consumer2 = Functions.emptyConsumer();
        Action action = Functions.EMPTY_ACTION;
        Observable onPublicationComplete = observable.doOnNext(consumer);

        Consumer<Message> consumer3 = (message) -> {
            message.setMessageStatus(1);
            disposables.add(messageRepository.update(message).subscribe(() -> message.getId()));
        };
        onPublicationComplete.doOnNext(consumer3)
                .subscribe(new DisposableObserver<Message>() {
                    @Override
                    public void onNext(Message message) {
                    }

                    @Override
                    public void onError(Throwable e2) {
                        e2.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Same flow as syncUnsentMessages for group messages, but the payload is built field by field.
     * Web users send their profile picture's file name when it is a valid URL, or an empty string;
     * device logins send an empty photo plus the device name as communicator_name.
     */
    @SuppressLint("CheckResult")
    public final void syncUnsentGroupMessages() {
        Observable observable = messageRepository.getUnSyncGroupMessages()
                .doOnSubscribe(disposable -> {
                    disposables.add(disposable);
                    groupMessagesDisposable = disposable;
                })
                .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                .concatMap(Observable::fromIterable);

        Consumer<Message> consumer = (Consumer<Message>) message -> {
            JSONObject send = new JSONObject();
            send.put("local_id", message.getLocalId());
            send.put("group_id", message.getGroupId());
            send.put("from", message.getFromId());
            send.put("from_name", message.getFromName());
            send.put("from_type", message.getFromType());
            send.put("message", message.getMessage());
            send.put("account_id", message.getAccountId());
            send.put("group_name", message.getGroupName());
            if (TextUtils.equals(Pref.getInstance().getUserLoginType(), "Web")) {
                send.put("photo", URLUtil.isValidUrl(Pref.getInstance().getUserProfilePicture()) ? AppUtils.getFileNameFromUrl(Pref.getInstance().getUserProfilePicture()) : "");
                send.put("first_name", message.getFirstName());
                send.put("last_name", message.getLastName());
            } else {
                send.put("photo", "");
                send.put("communicator_name", Pref.getInstance().getDeviceName());
            }
            socket.emit("sendMessageInGroup", send, (Ack) args -> {
            });
        };
        Consumer<Throwable> consumer3 = Functions.emptyConsumer();
        Action action = Functions.EMPTY_ACTION;
        Observable onPublicationComplete = observable.doOnNext(consumer);

        Consumer<Message> consumer2 = (message) -> {
            message.setMessageStatus(1);
            disposables.add(messageRepository.update(message).subscribe(() -> message.getId()));
        };
        onPublicationComplete.doOnNext(consumer2)
                .subscribe(new DisposableObserver<Message>() {
                    @Override
                    public void onNext(Message message) {
                    }

                    @Override
                    public void onError(Throwable e2) {
                        e2.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Joins the marker socket room for the decrypted account, facility and event ids. It locks on
     * the service so it can't interleave with the socket setup in onCreate.
     */
    public static void addToRoom(ServiceSocketIO context) {
        synchronized (context) {
            try {
                JSONObject object = new JSONObject();
                try {
                    object.put("account_id", StringSanitizer.decrypt(Pref.getInstance().getAccountId()));
                    object.put("facility_id", StringSanitizer.decrypt(Pref.getInstance().getSelectedFacilityID()));
                    object.put("event_id", StringSanitizer.decrypt(Pref.getInstance().getSelectedEventID()));
                    context.markerSocket.emit("add_to_room", object);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Reports the current socket id, or an empty one, with the device's udid and push token. Web
     * logins send the decrypted user id, while others send the stored device id without
     * decryption; module_id is 2 when isTrackpad() is true, otherwise 0. The response is ignored
     * both ways.
     */
    public void updateSocketToken(String socketId) {
        String deviceId = Pref.getInstance().getUserLoginType().equals("Web") ? StringSanitizer.decrypt(Pref.getInstance().getUserId()) : Pref.getInstance().getDeviceID();
        JsonObject user = new JsonObject();
        user.addProperty("udid", ActivityUtils.getDeviceUdid(getBaseContext()));
        user.addProperty("token", Pref.getInstance().getFirebaseToken());
        user.addProperty("device_id", deviceId);
        user.addProperty("event_id", StringSanitizer.decrypt(Pref.getInstance().getSelectedEventID()));
        user.addProperty("facility_id", Pref.getInstance().getSelectedFacilityID());
        user.addProperty("application_type", "0");
        user.addProperty("socket_id", socketId);
        if (MyApplication.instance.isTrackpad()) {
            user.addProperty("module_id", "2");
        } else {
            user.addProperty("module_id", "0");
        }
        ApiRequest.ApiRequestBuilder req = new ApiRequest.ApiRequestBuilder(0, "/communicator/updateToken", user);
        req.callback = new RequestCallback() {
            @Override
            public void success(JSONObject jsonObject) {
            }

            @Override
            public void failure(Throwable throwable, String errorMessage) {
            }
        };
        req.build().execute();
    }

    /**
     * Selects the ids of every document whose documentType is activatedEventMarker, but deletes
     * only the first result. Query errors are logged.
     */
    public static void deleteActivatedEventMarker(ServiceSocketIO context) {
        Database database = CouchDataBaseManager.getInstance().getDatabase();
        Expression typeExpression = Expression.property("documentType").equalTo(Expression.string("activatedEventMarker"));
        Query query = QueryBuilder.select(SelectResult.expression(Meta.id)).from(DataSource.database(database))
                .where(typeExpression);
        try {
            Iterator<Result> iterator = query.execute().iterator();
            if (iterator.hasNext()) {
                Document document = database.getDocument(iterator.next().getString("id"));
                if (document != null) {
                    database.delete(document);
                }
            }
        } catch (CouchbaseLiteException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Streams the array with a Jackson parser: the first nextToken() consumes the array start, and
     * each loop reads one marker object. Each marker is saved under its document id, its alarms
     * are rescheduled and a broadcast is sent, and the prefs keep the last marker in the array. An
     * empty array clears the prefs and broadcasts a null marker.
     */
    public static void saveActivatedEventMarkers(ServiceSocketIO context, JSONArray jsonArray) {
        try {
            if (jsonArray.length() > 0) {
                Database database = CouchDataBaseManager.getInstance().getDatabase();
                InputStreamReader reader = new InputStreamReader(new ByteArrayInputStream(jsonArray.toString().getBytes()));
                JsonParser jsonParser = new JsonFactory().createParser(reader);
                ObjectMapper objectMapper = new ObjectMapper();
                objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                objectMapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
                jsonParser.setCodec(objectMapper);
                jsonParser.nextToken();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    ActivatedEventMarker eventMarker = jsonParser.readValueAs(ActivatedEventMarker.class);
                    HashMap parsedMarker = objectMapper.convertValue(eventMarker, HashMap.class);
                    try {
                        MutableDocument doc = new MutableDocument(eventMarker.getDocumentId());
                        doc.setData(parsedMarker);
                        database.save(doc);
                        StringSanitizer.decrypt(eventMarker.getMarkerId());
                        Pref.getInstance().setActivatedEventMarkerName(eventMarker.getMarkerName());
                        Pref.getInstance().setActivatedEventMarker(eventMarker.getKey());
                        Pref.getInstance().setActivatedEventMarkerId(eventMarker.getId());
                        context.updateTaskDueAlarms(eventMarker);
                        Intent intent = new Intent("action_event_marker_activated_deactivated");
                        intent.putExtra("activatedEventMarker", eventMarker);
                        context.localBroadcastManager.sendBroadcast(intent);
                    } catch (CouchbaseLiteException qe2) {
                        qe2.printStackTrace();
                    }
                }
            } else {
                Pref.getInstance().setActivatedEventMarkerName("");
                Pref.getInstance().setActivatedEventMarker("");
                Pref.getInstance().setActivatedEventMarkerId("");
                Intent intent = new Intent("action_event_marker_activated_deactivated");
                intent.putExtra("activatedEventMarker", (Serializable) null);
                context.localBroadcastManager.sendBroadcast(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Finds tasks in the task database that are marker-driven for this marker, not deleted, not
     * synced and with status 0, and schedules each one's due alarm. A missing or null due time
     * counts as 0 minutes. A device_unique_id that isn't a number throws and ends the loop for the
     * remaining tasks.
     */
    public final void updateTaskDueAlarms(ActivatedEventMarker activatedEventMarker) {
        try {
            Database taskDatabase = CouchDataBaseManager.getInstance().getTaskDatabase();
            Expression typeExpression = Expression.property("documentType").equalTo(Expression.string("taskEventDetails"));
            Expression isDeletedExpression = Expression.property("is_deleted").equalTo(Expression.intValue(0));
            Expression isSyncExpression = Expression.property("is_sync").equalTo(Expression.intValue(Integer.valueOf("0")));
            Expression sourceExpression = Expression.property("due_details.source").equalTo(Expression.string("marker"));
            Expression markerIdExpression = Expression.property("due_details.marker_id").equalTo(Expression.string(StringSanitizer.decrypt(activatedEventMarker.getMarkerId())));
            Expression completedExpression = Expression.property("status_id").equalTo(Expression.intValue(0));
            Query query = QueryBuilder.select(SelectResult.expression(Meta.id), SelectResult.expression(Expression.property("device_unique_id")), SelectResult.expression(Expression.property("due_details"))).from(DataSource.database(taskDatabase)).where(typeExpression.and(markerIdExpression).and(isDeletedExpression).and(isSyncExpression).and(sourceExpression).and(completedExpression));
            for (Result queryResult : query.execute()) {
                String docId = queryResult.getString("id");
                Long deviceLocalId = Long.parseLong(queryResult.getString("device_unique_id"));
                String dueTime = String.valueOf(queryResult.getDictionary("due_details").toMap().get("time"));
                if (TextUtils.isEmpty(dueTime) || dueTime.equalsIgnoreCase("null")) {
                    dueTime = "0";
                }
                scheduleMarkerAlarm(activatedEventMarker.getActivationTime(), dueTime, docId, deviceLocalId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The due moment is the activation time plus time minutes. Now is cut to whole minutes, so a
     * due time in the current minute still counts. For example, activation 10:00 with time 15
     * gives 10:15; at 10:15:40, now becomes 10:15 and the alarm is scheduled. A non-numeric time
     * throws and nothing is scheduled.
     */
    public final void scheduleMarkerAlarm(String activatedDate, String time, String docId, Long alarmId) {
        try {
            Calendar activatedCalendar = AppUtils.parseCalendar(activatedDate);
            long activatedMillis = activatedCalendar.getTimeInMillis();
            Date activatedDateResult = new Date(activatedMillis + Integer.parseInt(time) * 60000L);
            activatedCalendar.setTime(activatedDateResult);
            Date deviceDate = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date deviceDateResult = dateFormat.parse(dateFormat.format(deviceDate));
            int compareResult = activatedDateResult.compareTo(deviceDateResult);
            if (compareResult >= 0) {
                // The task's long local id becomes the alarm id through intValue(), which keeps
                // only the low 32 bits.
                MyApplication.instance.scheduleDueStatusAlarm(alarmId.intValue(), docId, false, activatedCalendar.getTimeInMillis());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests 50 direct messages for this account in which the current user is sender or
     * recipient, with ids greater than lastFetchedId in ascending id order. intermediate_limit is
     * added only when requestFromDateTime is true, and ChatMessagesCallback handles the reply.
     */
    public static void fetchChatMessages(ServiceSocketIO context, String lastFetchedId, boolean requestFromDateTime) {
        JsonObject user = new JsonObject();
        user.addProperty("from_type", "");
        user.addProperty("comparison_order_date", "gt");
        user.addProperty("created_on", "");
        JsonArray express = new JsonArray();
        JsonObject colId = new JsonObject();
        colId.addProperty("colId", "_id");
        colId.addProperty("sort", "asc");
        express.add(colId);
        user.add("sort", express);
        user.addProperty("account_id", StringSanitizer.decrypt(Pref.getInstance().getAccountId()));
        user.addProperty("from_and_to_id", ActivityUtils.getCurrentUserId());
        user.addProperty("last_fetched_id", lastFetchedId);
        user.addProperty("to_type", "");
        user.addProperty("comparison_order_id", "gt");
        if (requestFromDateTime) {
            user.addProperty("intermediate_limit", Boolean.TRUE);
        }
        user.addProperty("start", 0);
        user.addProperty("limit", 50);
        ApiRequest.ApiRequestBuilder req = new ApiRequest.ApiRequestBuilder(1, "/getChatMessages", user);
        req.callback = new ChatMessagesCallback(context);
        req.build().execute();
    }

    /**
     * Reads the sender's communicator document. device_type 1 maps to Administrator and any other
     * value to Operator, including a missing key, for which Couchbase Lite's getInt returns 0. A
     * missing document gives an empty string.
     */
    public static String getUserRoleType(Message message) {
        Document document = CouchDataBaseManager.getInstance().getDatabase()
                .getDocument(AppUtils.getDocumentId("communicator", message.getFromId()));
        if (document != null) {
            return document.getInt("device_type") == 1 ? "Administrator" : "Operator";
        }
        return "";
    }
}
