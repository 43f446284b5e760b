/*
 * Receives push messages and token refreshes from Firebase Cloud Messaging and turns each payload
 * into local app state. onMessageReceived reads the data map's "module_type" and walks an if/else
 * chain where only the first matching branch runs: event end, announcements, one-to-one chat,
 * group chat, incident assignment, tasks or an event start-time change. Each branch builds a model
 * from the map's string values and hands it to a repository on a background executor, with
 * observer classes receiving results on the main thread. Group chat takes a longer path:
 * fetchGroupData saves the group's details locally, then saveGroupMessage filters and stores the
 * message. New chat rows then go through saveChatMessage, where sender details are looked up
 * before a notification is shown.
 */
package com.cyvino.communicator.firebase;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.core.common.firebase.AnnouncementInsertObserver;
import app.core.common.firebase.DeviceSenderCallable;
import app.core.common.firebase.DeviceSenderObserver;
import app.core.common.firebase.EventEndDataCallback;
import app.core.common.firebase.GroupDataSaveAction;
import app.core.common.firebase.GroupMessagePresentSubscribeConsumer;
import app.core.common.firebase.IncidentNotificationInsertObserver;
import app.core.common.firebase.InsertMessageSubscribeConsumer;
import app.core.common.firebase.MessagePresentObserver;
import app.core.common.firebase.MessagePresentSubscribeConsumer;
import app.core.common.firebase.TaskNotificationInsertObserver;
import app.core.common.firebase.WebSenderObserver;
import com.cyvino.communicator.network.ApiRequest;
import com.cyvino.communicator.network.RequestCallback;
import com.cyvino.communicator.utility.notification.UploadNotificationManager;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.AppExecutors;
import com.cyvino.communicator.utility.StringSanitizer;
import com.cyvino.communicator.utility.BundleUtils;
import com.cyvino.communicator.utility.AppUtils;

import com.cyvino.communicator.R;
import com.cyvino.communicator.application.MyApplication;
import com.cyvino.communicator.data.announcements.AnnouncementRepository;
import com.cyvino.communicator.data.announcements.Model.Announcement;
import com.cyvino.communicator.data.event.EventRemoteDataSource;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.message.GroupChatInfo;
import com.cyvino.communicator.data.message.Message;
import com.cyvino.communicator.data.message.MessageRepository;
import com.cyvino.communicator.data.notification.NotificationRepository;
import com.cyvino.communicator.data.notification.PushNotifications;
import com.cyvino.communicator.data.taskmanager.TaskLocalDataSource;
import com.cyvino.communicator.data.taskmanager.TaskRepository;
import com.cyvino.communicator.data.user.UserLocalDataSource;
import com.cyvino.communicator.data.user.UserRepository;
import com.cyvino.communicator.data.user.models.User;
import com.cyvino.communicator.ui.home.ActDashboard;
import com.couchbase.lite.Document;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.operators.completable.CompletableFromAction;
import io.reactivex.Single;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Firebase messaging service whose public fields are written on each incoming message and then
 * read by its own branches and by the observer objects it passes itself to.
 */
public class AppFireBaseMessagingService extends FirebaseMessagingService {

    public static final String TAG = AppFireBaseMessagingService.class.getSimpleName();
    /**
     * Holds the manager built by the most recent showEventEndNotification call, so it is replaced
     * on every background event-end message.
     */
    public UploadNotificationManager notificationBuilder;
    public CompositeDisposable disposables = new CompositeDisposable();
    public User currentUser = null;
    /**
     * Set again at the start of each message: the sanitized user id for web logins, the sanitized
     * device id otherwise, and empty when nobody is logged in. The incident branch compares
     * assignee ids against it.
     */
    public String loggedInIdentifier;
    /**
     * Left unchanged when nobody is logged in, so it can keep a name from an earlier message.
     */
    public String userName;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Identity is resolved before dispatch so that every branch below, and the observers given
        // this service, see values for the current login.
        if (Pref.getInstance().isLoggedInStatusSuccessful()) {
            if (Pref.getInstance().getUserLoginType().equals("Web")) {
                loggedInIdentifier = StringSanitizer.decrypt(Pref.getInstance().getUserId());
                userName = Pref.getInstance().getUserFullName();
            } else {
                loggedInIdentifier = StringSanitizer.decrypt(Pref.getInstance().getDeviceID());
                userName = Pref.getInstance().getDeviceName();
            }
        } else {
            loggedInIdentifier = "";
        }
        String remoteMsg = new StringBuilder()
                .append("`onMessageReceived`: ").append(remoteMessage.getData())
                .toString();
        // A message with an empty data map falls through and does nothing, even if it has a
        // notification part.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> map = remoteMessage.getData();
            // Event start/end is checked first and is the only chat-unrelated branch that runs on
            // trackpad devices without other gates. The selected event id is re-fetched and the
            // payload is handed to EventEndDataCallback along with this service.
            if (Pref.getInstance().isLoggedInStatusSuccessful() &&
                    map.containsKey("module_type") &&
                    map.get("module_type").equalsIgnoreCase("event_start_end")) {
                try {
                    // Any exception from building or starting the request is printed and
                    // swallowed, so a bad payload never crashes the service.
                    new EventRemoteDataSource().getSingleEventData(Pref.getInstance().getSelectedEventID(), new EventEndDataCallback(this, map));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (!MyApplication.instance.isTrackpad() &&
                    map.containsKey("module_type") &&
                    map.get("module_type").equalsIgnoreCase("ANNOUNCEMENTS")) {
                try {
                    Announcement announcement = new Announcement();
                    announcement.setAccountId(map.get("account_id"));
                    // A missing or non-numeric announcement_id throws here, and the catch below
                    // drops the whole announcement.
                    announcement.setAnnouncementId(Integer.parseInt(map.get("announcement_id")));
                    announcement.setReferenceNo(map.get("reference_no"));
                    announcement.setModuleType(map.get("module_type"));
                    announcement.setHtmlContent(map.get("html_content"));
                    announcement.setSubTitle(map.get("sub_title"));
                    announcement.setTopic(map.get("body"));
                    announcement.setTimeInMillis(System.currentTimeMillis());
                    announcement.setAnnouncementRead(false);
                    // The stored user id comes from ActivityUtils, not from loggedInIdentifier, so
                    // announcements are tagged even if this service's fields are stale.
                    announcement.setUserId(ActivityUtils.getCurrentUserId());
                    // html_content is decoded twice. The first pass turns escaped entities into
                    // markup text, and the second strips that markup. For example,
                    // "&lt;b&gt;Hi&lt;/b&gt;" becomes "<b>Hi</b>" and then "Hi".
                    announcement.setPlainTextContent(String.valueOf(Html.fromHtml(Html.fromHtml(map.get("html_content")).toString())));

                    // Inserted on the shared background executor. AnnouncementInsertObserver gets
                    // the announcement back on the main thread for any follow-up work.
                    new AnnouncementRepository(this.getApplicationContext()).insertAnnouncement(announcement)
                            .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new AnnouncementInsertObserver(this, announcement));


                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (!MyApplication.instance.isTrackpad() &&
                    map.containsKey("module_type") &&
                    map.get("module_type").equalsIgnoreCase("chat_push_message") &&
                    Pref.getInstance().isLoggedInStatusSuccessful()) {

                // Jackson maps the flat string map straight onto Message. Keys with no matching
                // property are ignored, and empty strings become null objects instead of failing.
                ObjectMapper mapper = new ObjectMapper();
                mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                mapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
                Message chat_Message = mapper.convertValue(map, Message.class);
                // Server values for id, deletion flag and status are replaced. Id 0 leaves the
                // local row id to the repository, and updatedOn starts equal to createdOn.
                chat_Message.setMessageStatus(3);
                chat_Message.setId(0L);
                chat_Message.setIsDeleted(0);
                chat_Message.setUpdatedOn(chat_Message.getCreatedOn());

                // A mass message uses the payload's "title" both as its mass title and as the
                // displayed sender name, so notifications show the title rather than the real
                // sender.
                if (map.containsKey("message_for") && map.get("message_for").toString().equalsIgnoreCase("mass_message")) {
                    chat_Message.setIsMassMessage(1);
                    chat_Message.setTitleMassMessage(map.get("title"));
                    chat_Message.setFromName(chat_Message.getTitleMassMessage());
                } else {
                    chat_Message.setIsMassMessage(0);
                    chat_Message.setTitleMassMessage("");
                }
                // Picks the other party of the conversation. If the current user sent the message,
                // for example from another device, the counterpart is the recipient. Otherwise it
                // is the sender.
                String user_ID = null;
                if (ActivityUtils.isCurrentUser(chat_Message.getFromId())) {
                    user_ID = chat_Message.getToId();
                } else {
                    user_ID = chat_Message.getFromId();
                }
                // Same rule for the counterpart's type. Only a "Web" counterpart triggers the user
                // lookup below.
                String type = null;
                if (ActivityUtils.isCurrentUser(chat_Message.getFromId())) {
                    type = chat_Message.getToType();
                } else {
                    type = chat_Message.getFromType();
                }
                UserRepository userRepository = new UserRepository(null, new UserLocalDataSource(), null);
                if ("Web".equalsIgnoreCase(type)) {
                    Observable userObservable = userRepository.getUser(AppUtils.getDocumentId("user", user_ID));
                    // Blocks this thread until the local user lookup emits. An error or an empty
                    // result yields a fresh User, and photos are only filled in when the returned
                    // user has an id.
                    User user = (User) userObservable.onErrorReturnItem(new User()).blockingFirst(new User());
                    if (user.getId() != null) {
                        // Photos are placed by direction: the counterpart's photo goes on
                        // whichever side they occupy, and the logged-in user's stored photo goes
                        // on the other side.
                        if (ActivityUtils.isCurrentUser(chat_Message.getFromId())) {
                            chat_Message.setToUserPhoto(user.getPhoto());
                            chat_Message.setFromUserPhoto(Pref.getInstance().getUserPhoto());

                        } else {
                            chat_Message.setToUserPhoto(Pref.getInstance().getUserPhoto());
                            chat_Message.setFromUserPhoto(user.getPhoto());
                        }
                        // The conversation list key becomes the counterpart id, so messages in
                        // both directions group under one thread.
                        chat_Message.setMessageListId(user_ID);
                    }
                }

                MessageRepository mRepository = new MessageRepository(this.getApplication());
                // Checks whether a message with this server message id is already stored.
                // MessagePresentObserver receives the message and repository to decide between
                // insert and update.
                mRepository.isMessagePresent(chat_Message.getMessageId()).doOnSubscribe(new MessagePresentSubscribeConsumer(this))
                        .subscribe(new MessagePresentObserver(this, chat_Message, mRepository));


            } else if (!Pref.getInstance().isAppInForeground() &&
                    !MyApplication.instance.isTrackpad() &&
                    map.containsKey("module_type") &&
                    map.get("module_type").equalsIgnoreCase("group_chat_push_message") &&
                    Pref.getInstance().isLoggedInStatusSuccessful()) {

                try {
                    // The group id is taken from the payload's "to" key. A failed group fetch
                    // reports onError, which is ignored, so that message is not saved here.
                    String group_id = map.get("to");
                    fetchGroupData(group_id, new GroupDataCallback() {

                        @Override
                        public void fetchedGroupData(GroupChatInfo groupChatInfo) {
                            saveGroupMessage(map, groupChatInfo);
                        }

                        @Override
                        public void onError() {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (map.containsKey("module_type") &&
                    map.get("module_type").equalsIgnoreCase("ims_assigned_to")) {
                boolean isCurrentUserAssignedTo = false;
                try {
                    if (Pref.getInstance().isLoggedInStatusSuccessful() &&
                            map.containsKey("assigned_to_id")) {
                        // For example, with assigned_to_id = ["a","b"] and loggedInIdentifier "b",
                        // the flag becomes true. A JSONException at any point is swallowed and
                        // leaves the flag as it was.
                        JSONArray assignTo = new JSONArray(map.get("assigned_to_id"));
                        for (int i = 0; i <= assignTo.length(); i++) {
                            if (TextUtils.equals(assignTo.getString(i), loggedInIdentifier)) {
                                isCurrentUserAssignedTo = true;
                                break;
                            }
                        }
                    }
                } catch (JSONException e) {
                }
                if (isCurrentUserAssignedTo) {
                    // The payload map is overwritten so the stored notification names only this
                    // user as assignee, instead of the whole list.
                    map.put("assigned_to_id", loggedInIdentifier);
                    map.put("assigned_to_name", userName);
                    PushNotifications pushNotifications = new PushNotifications();
                    pushNotifications.setToId(map.get("assigned_to_id"));
                    pushNotifications.setToName(map.get("assigned_to_name"));
                    pushNotifications.setAccountId(map.get("account_id"));
                    // from_type must parse as an integer, and it is stored as the message type.
                    pushNotifications.setMessageType(Integer.parseInt(map.get("from_type")));
                    pushNotifications.setFromId(map.get("requeted_id"));
                    pushNotifications.setFromName(map.get("requeted_name"));
                    pushNotifications.setNotificationId(map.get("incident_id"));
                    pushNotifications.setOther(map.get("incident_type"));
                    pushNotifications.setMessage(map.get("title"));
                    pushNotifications.setIncidentNo(map.get("incident_no"));
                    pushNotifications.setBody(map.get("body"));
                    // Stored as seen but not read. The read timestamp is the time of arrival, not
                    // the time the user opened it.
                    pushNotifications.setIsSeen(1);
                    pushNotifications.setMessageReadDateTime(AppUtils.getCurrentDateTime());
                    pushNotifications.setFacilityId(map.get("facility_id"));
                    pushNotifications.setEventId(map.get("event_id"));
                    pushNotifications.setIsNotificationRead(false);
                    new NotificationRepository(this.getApplicationContext()).insertPushNotification(pushNotifications)
                            .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new IncidentNotificationInsertObserver(this, pushNotifications));
                }
            } else if (Pref.getInstance().isLoggedInStatusSuccessful() && !MyApplication.instance.isTrackpad() &&
                    map.containsKey("module_type") && map.get("module_type").equalsIgnoreCase("task")) {
                // Save only when the notification belongs to the selected facility.
                if(TextUtils.equals(map.get("facility_id"), StringSanitizer.decrypt(Pref.getInstance().getSelectedFacilityID()))) {
                    try {
                        PushNotifications pushNotifications = new PushNotifications();
                        pushNotifications.setAccountId(map.get("account_id"));
                        pushNotifications.setFacilityId(map.get("facility_id"));
                        pushNotifications.setEventId(map.get("event_id"));
                        // Stays empty when the key is missing or is not a JSON array. Otherwise
                        // the array is re-serialized, so the full assignee list is stored as one
                        // string.
                        String assignByToIds = "";
                        try {
                            if (map.containsKey("assigned_to_id")) {
                                assignByToIds = new JSONArray(map.get("assigned_to_id")).toString();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        pushNotifications.setToId(assignByToIds);
                        pushNotifications.setMessage(map.get("title"));
                        pushNotifications.setBody(map.get("body"));
                        pushNotifications.setMessageReadDateTime(AppUtils.getCurrentDateTime());
                        pushNotifications.setIsSeen(1);
                        pushNotifications.setIsNotificationRead(false);
                        // The payload's "_id" key becomes the task id that the stored notification
                        // points to.
                        pushNotifications.setTaskId(map.get("_id"));
                        pushNotifications.setTaskNumber(map.get("task_number"));
                        pushNotifications.setReferenceNo(map.get("reference_no"));
                        pushNotifications.setTaskStatus(map.get("task_status"));
                        pushNotifications.setModuleType(map.get("module_type"));
                        pushNotifications.setSubType(map.get("sub_type"));
                        new NotificationRepository(this.getApplicationContext()).insertPushNotification(pushNotifications)
                                .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new TaskNotificationInsertObserver(this, pushNotifications));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (!MyApplication.instance.isTrackpad() && map.containsKey("module_type") &&
                    map.get("module_type").equalsIgnoreCase("event_start_time_changed") &&
                    TextUtils.equals(map.get("facility_id"), StringSanitizer.decrypt(Pref.getInstance().getSelectedFacilityID())) &&
                    TextUtils.equals(map.get("event_id"), StringSanitizer.decrypt(Pref.getInstance().getSelectedEventID())) &&
                    Pref.getInstance().getEventMode() == 0) {
                // The new start time is stored before the reschedule call so that task due alarms
                // are rebuilt afterwards.
                Pref.getInstance().setSelectedEventStartTime(map.get("event_start_time"));
                new TaskRepository(new TaskLocalDataSource(), null, null).rescheduleTaskDueAlarm();
            }
        }
    }

    /**
     * Stores a refreshed FCM token and reports it to the server only when it replaces a different
     * stored token.
     */
    @Override
    public void onNewToken(String token) {

        // On the very first token the empty preference is filled. The next check then sees equal
        // values, so no server call is made. For example, stored "" and token "t1" stores "t1" and
        // stops there.
        if (TextUtils.isEmpty(Pref.getInstance().getFirebaseToken()) && !TextUtils.isEmpty(token)) {
            Pref.getInstance().setFirebaseToken(token);
        }
        if (!TextUtils.isEmpty(Pref.getInstance().getFirebaseToken()) && !TextUtils.isEmpty(token)) {
            // If "t1" is stored and "t2" arrives, "t2" is saved and sent along with the sanitized
            // web user id or device id for the current login type. A missing id skips the call but
            // keeps the new token stored.
            if (!Pref.getInstance().getFirebaseToken().equals(token)) {
                // Api call to update token on server
                Pref.getInstance().setFirebaseToken(token);
                if (Pref.getInstance().getUserLoginType().equals("Web")) {
                    if (!TextUtils.isEmpty(Pref.getInstance().getUserId())) {
                        updateDeviceToken(token, StringSanitizer.decrypt(Pref.getInstance().getUserId()));
                    }
                } else {
                    if (!TextUtils.isEmpty(Pref.getInstance().getDeviceID())) {
                        updateDeviceToken(token, StringSanitizer.decrypt(Pref.getInstance().getDeviceID()));
                    }
                }
            }
        }
    }

    /**
     * Requests a group's details from the server, saves them locally in the background, then reads
     * the saved groupChatInfo document back and passes it to the callback. Server failures are
     * only printed, and the callback hears nothing.
     */
    public final void fetchGroupData(String groupID, GroupDataCallback groupDataCallback) {
        JsonObject str_params = new JsonObject();
        // Web logins send the stored user id as it is, while device logins send BundleUtils'
        // device user id.
        str_params.addProperty("user_id", BundleUtils.isUserLoginType("Web") ? Pref.getInstance().getUserId() : BundleUtils.getDeviceUserId());
        str_params.addProperty("group_id", groupID);

        ApiRequest.ApiRequestBuilder builder = new ApiRequest.ApiRequestBuilder(0, "/GroupMessage/getGroupData", str_params);
        builder.callback = new RequestCallback() {
            @Override
            public void success(JSONObject object) {
                // A response without "success": true is ignored without any callback.
                if (object.optBoolean("success", false)) {
                    JSONArray dataArray = object.optJSONArray("data");
                    // Here "this" is the anonymous RequestCallback, not the service. The returned
                    // data array is written on the background executor.
                    GroupDataSaveAction saveAction = new GroupDataSaveAction(this, dataArray);
                    new CompletableFromAction(saveAction).subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor)).subscribe(new io.reactivex.observers.DisposableCompletableObserver() {
                        @Override
                        public void onComplete() {
                            if (groupDataCallback != null) {
                                // The group is read back from the Couchbase Lite database by its
                                // derived document id. If no document exists, the callback is
                                // never invoked.
                                Document document = CouchDataBaseManager.getInstance().getDatabase().getDocument(AppUtils.getDocumentId("groupChatInfo", groupID));
                                if (document != null) {
                                    ObjectMapper mapper = new ObjectMapper();
                                    // The document is converted with unknown properties allowed,
                                    // so extra stored fields do not break the mapping.
                                    GroupChatInfo groupChatInfo = BundleUtils.convertDocument(mapper, DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false, document, GroupChatInfo.class);
                                    groupDataCallback.fetchedGroupData(groupChatInfo);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Only a failure of the local save reaches onError. Network failures
                            // go to failure() instead.
                            if (groupDataCallback != null)
                                groupDataCallback.onError();
                        }
                    });
                }
            }

            @Override
            public void failure(Throwable error, String message) {
                error.printStackTrace();

            }
        };
        builder.build().execute();
    }

    /**
     * Wraps the text in a span that bolds every character from 0 to its length, for use as
     * notification titles.
     */
    public SpannableString boldText(String text) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), 0);
        return spannableString;
    }

    @SuppressLint("CheckResult")
    private void saveGroupMessage(Map<String, String> groupMap, GroupChatInfo groupChatInfo) {
        try {
            ObjectMapper mapper = new ObjectMapper();
            mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            mapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
            // The map is first re-serialized through JSONObject and then parsed by Jackson, with
            // unknown keys ignored and empty strings read as null.
            Message message = mapper.readValue(new JSONObject(groupMap).toString(), Message.class);
            message.setMessageStatus(3);
            message.setId(0L);
            message.setIsDeleted(0);
            message.setUpdatedOn(message.getCreatedOn());
            message.setIsMassMessage(0);
            message.setTitleMassMessage("");
            // Group messages are addressed to the group id and marked as group messages. The group
            // name and photo list come from the fetched info, not from the payload.
            message.setToId(message.getGroupId());
            message.setIsGroupMessage(1);
            message.setMessageStatus(3);
            message.setGroupName(groupChatInfo.getGroupName());
            message.setGroupPhoto(groupChatInfo.getPhotoListJsonString());
            String displayAfter = "";
            // Finds the current user's entry in the member list. Web logins compare the raw stored
            // user id, while device logins compare the sanitized device id. If no entry matches,
            // displayAfter stays empty.
            for (int i = 0; i < groupChatInfo.getGroupUsersList().size(); i++) {
                if (groupChatInfo.getGroupUsersList().get(i).get("user_device_id").equals(Pref.getInstance().getUserLoginType().equalsIgnoreCase("Web") ?
                        Pref.getInstance().getUserId() : StringSanitizer.decrypt(Pref.getInstance().getDeviceID()))) {
                    displayAfter = String.valueOf(groupChatInfo.getGroupUsersList().get(i).get("display_after"));
                    break;
                }
            }
            try {
                // Only messages created after the user's display-after time are stored.
                if (AppUtils.parseDate(message.getCreatedOn()).compareTo(AppUtils.parseDate(displayAfter)) > 0) {
                    saveGroupMessage(message);
                }
            } catch (Exception e) {
                saveGroupMessage(message);
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("CheckResult")
    public final void saveGroupMessage(Message message) {
        MessageRepository mRepository = new MessageRepository(this.getApplication());
        mRepository.isGroupMessagePresent(message.getLocalId(), message.getMessageId()).doOnSubscribe(new GroupMessagePresentSubscribeConsumer(this))
                .subscribe(new io.reactivex.observers.DisposableSingleObserver() {
                    @Override
                    public void onSuccess(Object object) {
                        Message chat_message = (Message) object;
                        // A null result means nothing is stored yet, so the message is inserted
                        // and follows the notification path in saveChatMessage.
                        if (chat_message == null) {
                            saveChatMessage(message, mRepository);
                        } else {
                            // An existing row keeps its local id and its current status, so a
                            // repeated push does not reset the status to 3. The update result is
                            // not observed.
                            message.setId(chat_message.getId());
                            message.setMessageStatus(chat_message.getMessageStatus());
                            mRepository.update(message).subscribe();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        saveChatMessage(message, mRepository);

                    }
                });

    }

    /**
     * Inserts the message, stores the returned row id on it, then resolves the sender on the
     * background executor. The observer gets the result on the main thread.
     */
    public void saveChatMessage(Message chatMessage, MessageRepository messageRepository) {
        messageRepository.insertMessage(chatMessage).doOnSubscribe(new InsertMessageSubscribeConsumer(this)).subscribe(new io.reactivex.observers.DisposableSingleObserver() {
            @Override
            public void onSuccess(Object object) {
                Long id = (Long) object;
                // The row id is written back before the sender lookup because showChatNotification
                // later uses it as the notification id.
                chatMessage.setId(id);

                // Web senders are looked up in the local user store by document id, and
                // WebSenderObserver handles the result. Any other sender type goes through
                // DeviceSenderCallable and DeviceSenderObserver.
                if ("Web".equalsIgnoreCase(chatMessage.getFromType())) {
                    new UserRepository(null, new UserLocalDataSource(), null)
                            .getUser(AppUtils.getDocumentId("user", chatMessage.getFromId()))
                            .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new WebSenderObserver(AppFireBaseMessagingService.this, chatMessage));
                } else {
                    Single.fromCallable(new DeviceSenderCallable(chatMessage))
                            .subscribeOn(Schedulers.from(AppExecutors.getInstance().backgroundExecutor))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new DeviceSenderObserver(AppFireBaseMessagingService.this, chatMessage));
                }
            }

            // Insert failures are silently dropped, so no notification follows them.
            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Result of fetchGroupData: fetchedGroupData gets the locally saved group, and onError signals
     * that saving the group data failed.
     */
    public interface GroupDataCallback {
        void fetchedGroupData(GroupChatInfo groupChatInfo);

        void onError();
    }

    /**
     * Shows a chat notification unless the current user sent the message. The sender check uses
     * the raw web user id or BundleUtils' device user id, depending on the login type.
     */
    public static void showChatNotification(AppFireBaseMessagingService service, Message chatMessage, Intent notificationIntent) {

        // Declare Required Variables.
        String fromId = chatMessage.getFromId();

        if (!TextUtils.equals(BundleUtils.isUserLoginType("Web") ? Pref.getInstance().getUserId() : BundleUtils.getDeviceUserId(), fromId)) {

            // The long row id is cast to int to serve as the notification id, so each stored
            // message gets its own notification slot.
            UploadNotificationManager chatNotificationBuilder = new UploadNotificationManager((int) chatMessage.getId(), service);
            chatNotificationBuilder.groupEnabled = true;
            // Title rules: mass messages use their mass title. Group messages use the communicator
            // name if present, or else the sender name, with the group name as subtext. All others
            // use the sender name.
            if (chatMessage.getIsMassMessage() == 1) {
                chatNotificationBuilder.title = (chatMessage.getTitleMassMessage());
            } else if (chatMessage.getIsGroupMessage() == 1) {
                if (ActivityUtils.isNotEmpty(chatMessage.getCommunicatorName())) {
                    chatNotificationBuilder.title = (chatMessage.getCommunicatorName());
                } else {
                    chatNotificationBuilder.title = (chatMessage.getFromName());
                }
                chatNotificationBuilder.getBuilder().setSubText(chatMessage.getGroupName());
            } else {
                chatNotificationBuilder.title = (chatMessage.getFromName());
            }
            chatNotificationBuilder.message = (chatMessage.getMessage());
            chatNotificationBuilder.contentIntent = notificationIntent;
            chatNotificationBuilder.show();
        }
    }

    /**
     * Tells the user an event has ended or been deleted. When the app is in the foreground it
     * sends a local broadcast, and otherwise it posts a system notification that opens the
     * dashboard.
     */
    public void showEventEndNotification(Map<String, String> map) {
        if (Pref.getInstance().isAppInForeground()) {
            Intent intent = new Intent("action_event_end_broadcast");
            // IS_EVENT_DELETED is true when the payload title equals the event-delete title
            // resource, ignoring case. Any other title counts as an event end.
            intent.putExtra("IS_EVENT_DELETED", map.get("title").equalsIgnoreCase(getResources().getString(R.string.title_event_delete_popup)));
            LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(intent);
        } else {
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent. The flags open the
            // dashboard as a fresh task, clearing what was there.
            PendingIntent pendingIntent = PendingIntent.getActivity(this,
                    0, new Intent(this, ActDashboard.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // account_id must be numeric. It serves as the notification id, so repeated event-end
            // messages for one account share that id.
            Integer notificationId = Integer.parseInt(map.get("account_id"));
            notificationBuilder = new UploadNotificationManager(getApplicationContext(), notificationId);
            // A null builder skips the notification entirely.
            if (notificationBuilder.getBuilder() != null) {
                notificationBuilder.title = map.get("title");
                notificationBuilder.groupEnabled = true;
                notificationBuilder.getBuilder().setTicker(map.get("title"));
                notificationBuilder.getBuilder().setContentTitle(boldText(map.get("title")));
                notificationBuilder.getBuilder().setAutoCancel(true);
                notificationBuilder.getBuilder().setShowWhen(true);
                notificationBuilder.getBuilder().setWhen(System.currentTimeMillis());
                notificationBuilder.getBuilder().setPriority(Notification.PRIORITY_HIGH);
                notificationBuilder.getBuilder().setDefaults(Notification.DEFAULT_ALL);
                // The same title check is used for both the short text and the expanded big text,
                // so the delete and end wording stay consistent.
                if (map.get("title").equalsIgnoreCase(getResources().getString(R.string.title_event_delete_popup))) {
                    notificationBuilder.getBuilder().setContentText(getResources().getString(R.string.msg_event_delete_dialog));
                } else {
                    notificationBuilder.getBuilder().setContentText(getResources().getString(R.string.msg_event_end_dialog));
                }
                notificationBuilder.getBuilder().setContentIntent(pendingIntent);
                notificationBuilder.getBuilder().setGroup(getResources().getString(R.string.notification_channel_group_event_end_id));
                notificationBuilder.getBuilder().setChannelId(getResources().getString(R.string.notification_channel_group_event_end_id));
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.setBigContentTitle(boldText(map.get("title")));
                if (map.get("title").equalsIgnoreCase(getResources().getString(R.string.title_event_delete_popup))) {
                    bigTextStyle.bigText(getResources().getString(R.string.msg_event_delete_dialog));
                } else {
                    bigTextStyle.bigText(getResources().getString(R.string.msg_event_end_dialog));
                }
                notificationBuilder.getBuilder().setStyle(bigTextStyle);
                // prepare is called on the manager before the built notification is posted through
                // it.
                notificationBuilder.prepare();
                notificationBuilder.postNotification(notificationBuilder.getBuilder().build());
            }
        }
    }

    /**
     * Sends the device udid, the new token and the caller-supplied identifier to the token update
     * endpoint. Both success and failure responses are ignored, so a failed update is not retried
     * here.
     */
    public void updateDeviceToken(String token, String identifier) {
        JsonObject str_params = new JsonObject();
        str_params.addProperty("udid", ActivityUtils.getDeviceUdid(getBaseContext()));
        str_params.addProperty("token", token);
        str_params.addProperty("device_id", identifier);

        ApiRequest.ApiRequestBuilder builder = new ApiRequest.ApiRequestBuilder(0, "/communicator/updateToken", str_params);
        builder.callback = new RequestCallback() {
            @Override
            public void success(JSONObject object) {
            }

            @Override
            public void failure(Throwable error, String message) {
            }
        };
        builder.build().execute();
    }
}
