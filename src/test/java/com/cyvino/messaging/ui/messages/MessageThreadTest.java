/*
 * Robolectric tests of the one-to-one and group message thread, with device 2 as the other user
 * through the ChatFlow rule. shown() renders each thread row as "text | sender", and openThread()
 * builds ActMessageThread and, when the chat service runs, waits until the service has its
 * typingMessenger. The tests cover a received message (stored, notified, reported read), a sent
 * message (blank input not sent, status updates), typing in both directions, the profile and
 * picture screens, a group created from the contacts, and a Firebase chat push that is stored and
 * opens its thread.
 */
package com.cyvino.messaging.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.firebase.AppFireBaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cyvino.communicator.data.message.Message;
import com.cyvino.communicator.ui.OnboardingFlow;
import com.cyvino.messaging.ChatFlow;
import com.cyvino.messaging.ui.contact.ActContacts;
import com.cyvino.messaging.ui.contact.ContactListTest;
import com.cyvino.messaging.ui.userProfile.ActUserImagePreview;
import com.cyvino.messaging.ui.userProfile.ActUserProfile;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A thread with one user: device 2 is the other user, through the chat server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessageThreadTest {

    /**
     * A new ChatFlow runs around each test; tests that need device 2 or the service start them
     * themselves.
     */
    @Rule
    public final ChatFlow chat = new ChatFlow();

    /**
     * Rows are built with a null convertView, so each reflects the adapter's current data.
     */
    private static String shown(Activity thread) {
        ListView list = thread.findViewById(R.id.listThreadMessages);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            texts.append(((TextView) row.findViewById(android.R.id.text1)).getText()).append(" | ")
                    .append(((TextView) row.findViewById(android.R.id.text2)).getText()).append('\n');
        }
        return texts.toString();
    }

    /** The thread screen, once bound to the chat service (when there is one). */
    private Activity openThread(Intent intent) throws InterruptedException {
        Activity thread = Robolectric.buildActivity(ActMessageThread.class, intent).setup().get();
        // Tests without startService() leave service null, so no wait is made. Tests that do start
        // it wait for typingMessenger, which the thread needs before typing or sending is checked.
        if (chat.service != null) {
            OnboardingFlow.await(() -> chat.service.get().typingMessenger != null);
        }
        return thread;
    }

    @Test
    public void aReceivedMessageIsStoredNotifiedAndOpensItsThreadWhichReportsItRead() throws Exception {
        chat.connectOther();
        chat.startService();
        // Device 2 sends to device 1. local_id c2-1 comes back later in the read report.
        chat.other.emit("sendMessage", new JSONObject(Map.of("account_id", 1, "from", "2", "to", "1", "from_type", "Device",
                "to_type", "Device", "from_name", "Command Post", "message", "Gate 3 needs a medic", "local_id", "c2-1")));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Receiving the message raises exactly one notification.
        OnboardingFlow.await(() -> shadowOf(notifications).size() == 1);
        assertEquals("Gate 3 needs a medic", ChatFlow.stored().get(0).getMessage());
        // Status 3 reaches device 2 before the thread is opened. Status 4 (read) follows only once
        // the thread shows the message.
        chat.awaitEvent("messageSent", sent -> sent.optInt("message_status") == 3);

        // The notification opens the thread (by class), which shows the stored message and reports it read.
        Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(ActMessageThread.class.getName(), open.getComponent().getClassName());
        Activity thread = openThread(open);
        OnboardingFlow.await(() -> shown(thread).contains("Gate 3 needs a medic"));
        // The received message is the first row, labelled with the sender's name.
        assertTrue(shown(thread), shown(thread).startsWith("Gate 3 needs a medic | Command Post"));
        JSONObject read = chat.awaitEvent("messageSent", sent -> sent.optInt("message_status") == 4);
        // The read report carries the sender's own local_id, so device 2 can match it to the
        // message it sent.
        assertEquals("c2-1", read.optString("local_id"));
        // The stored copy is updated to status 4 as well.
        OnboardingFlow.await(() -> ChatFlow.stored().get(0).getMessageStatus() == 4);
    }

    @Test
    public void aSentMessageReachesTheOtherUserIsStoredAndShowsItsStatusAnEmptyOneIsNotSent() throws Exception {
        chat.connectOther();
        chat.startService();
        Activity thread = openThread(ActMessageThread.createMessageThreadIntent(RuntimeEnvironment.getApplication(), "2", "Device",
                "Command Post", "", "", "", "Operator", 0, 0, ""));
        EditText input = thread.findViewById(R.id.etThreadMessage);
        // Whitespace-only input is clicked first. The assertNull at the end checks that it never
        // reached device 2.
        input.setText("   ");
        thread.findViewById(R.id.btnThreadSend).performClick();

        input.setText("On my way");
        thread.findViewById(R.id.btnThreadSend).performClick();
        // A sent message clears the input field.
        assertEquals("", input.getText().toString());
        // "recievedMessage" is the event name as the chat server sends it.
        JSONObject got = chat.awaitEvent("recievedMessage", message -> true);
        assertEquals("On my way", got.optString("message"));
        assertEquals("1", got.optString("from"));
        assertEquals("Gate Tablet", got.optString("from_name"));
        // The stored message carries the same id that device 2 received.
        OnboardingFlow.await(() -> got.optString("id").equals(ChatFlow.stored().get(0).getMessageId()));
        assertEquals(1, ChatFlow.stored().size());
        // Rows sent from this handset are labelled "You".
        OnboardingFlow.await(() -> shown(thread).contains("On my way | You"));

        // Device 2 acknowledges it as delivered, then read: the thread shows the status.
        for (int status : new int[]{3, 4}) {
            chat.other.emit("updateMessageStatus", new JSONObject(Map.of("id", got.optString("id"), "from_id", "1", "to_id", "2",
                    "account_id", 1, "from_type", "Device", "to_type", "Device", "message_status", status)));
        }
        OnboardingFlow.await(() -> shown(thread).contains("Read"));
        assertEquals(4, ChatFlow.stored().get(0).getMessageStatus());
        // Any received message other than "On my way" would mean the blank input was sent.
        assertNull("one message reached device 2", chat.find("recievedMessage", message -> !message.optString("message").equals("On my way")));
    }

    @Test
    public void typingShowsOnBothSides() throws Exception {
        chat.connectOther();
        chat.startService();
        Activity thread = openThread(ActMessageThread.createMessageThreadIntent(RuntimeEnvironment.getApplication(), "2", "Device",
                "Command Post", "", "", "", "Operator", 0, 0, ""));
        ((EditText) thread.findViewById(R.id.etThreadMessage)).setText("On my");
        JSONObject typing = chat.awaitEvent("changeTypingStatus", data -> data.optInt("typingStatus") == 1);
        assertEquals("2", typing.optString("to"));

        // Device 2's typing event to device 1 shows the indicator, using the name the thread was
        // opened with.
        chat.other.emit("typing", new JSONObject(Map.of("from", "2", "to", "1", "typingStatus", 1)));
        TextView shown = thread.findViewById(R.id.txtThreadTyping);
        OnboardingFlow.await(() -> shown.getVisibility() == View.VISIBLE);
        assertEquals("Command Post is typing…", shown.getText().toString());
    }

    @Test
    public void theThreadOpensTheUsersProfileAndItsPicture() throws Exception {
        // No service runs here, so openThread does not wait. The thread is opened for web user 11
        // with email, phone and job title.
        Activity thread = openThread(ActMessageThread.createMessageThreadIntent(RuntimeEnvironment.getApplication(), "11", "Web",
                "Dana Reyes", "", "dana@example.com", "555-0100", "Supervisor", 0, 0, ""));
        // Clicking the title opens the profile screen with the values the thread was given.
        thread.findViewById(R.id.txtThreadTitle).performClick();
        Intent profileIntent = shadowOf(thread).getNextStartedActivity();
        Activity profile = Robolectric.buildActivity(ActUserProfile.class, profileIntent).setup().get();
        assertEquals("Dana Reyes", ((TextView) profile.findViewById(R.id.txtProfileName)).getText().toString());
        assertEquals("Supervisor", ((TextView) profile.findViewById(R.id.txtProfileJobTitle)).getText().toString());
        assertEquals("dana@example.com", ((TextView) profile.findViewById(R.id.txtProfileEmail)).getText().toString());

        // Clicking the photo opens the picture preview, titled with the user's name.
        profile.findViewById(R.id.imgProfilePhoto).performClick();
        Activity preview = Robolectric.buildActivity(ActUserImagePreview.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        assertTrue(preview.findViewById(R.id.imgPreviewPhoto).isShown());
        assertEquals("the picture's title is the user's name", "Dana Reyes", ((AppCompatActivity) preview).getSupportActionBar().getTitle());
    }

    @Test
    public void aGroupCreatedFromTheContactsReachesItsMemberWhoseAnswerIsShownAndStored() throws Exception {
        chat.connectOther();
        chat.startService();
        Activity contacts = Robolectric.buildActivity(ActContacts.class).setup().get();
        OnboardingFlow.await(() -> ContactListTest.shown(contacts).contains("Command Post"));
        // The new-group dialog lists members as strings. Only Command Post is clicked, so it is
        // the only member chosen.
        shadowOf(contacts).clickMenuItem(R.id.menu_new_group);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etGroupName)).setText("Gate team");
        ListView members = dialog.getListView();
        for (int i = 0; i < members.getAdapter().getCount(); i++) {
            if ("Command Post".equals(members.getAdapter().getItem(i))) {
                members.performItemClick(members.getAdapter().getView(i, null, members), i, i);
            }
        }
        // The thread may start after the click returns, so the test polls for the next started
        // activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] next = new Intent[1];
        OnboardingFlow.await(() -> (next[0] = shadowOf(contacts).getNextStartedActivity()) != null);
        Activity thread = openThread(next[0]);
        assertEquals("Gate team", ((TextView) thread.findViewById(R.id.txtThreadTitle)).getText().toString());

        ((EditText) thread.findViewById(R.id.etThreadMessage)).setText("Hello team");
        thread.findViewById(R.id.btnThreadSend).performClick();
        // The first message of the new group reaches device 2 as checkAndJoinGroup, with the text
        // and the sender's device name.
        JSONObject invited = chat.awaitEvent("checkAndJoinGroup", message -> true);
        assertEquals("Hello team", invited.optString("message"));
        assertEquals("Gate Tablet", invited.optString("communicator_name"));
        // Device 2 joins the group's room before sending in it.
        chat.other.emit("joinGroup", new JSONObject(Map.of("account_id", "1", "group_id", invited.optString("group_id"))));
        chat.other.emit("sendMessageInGroup", new JSONObject(Map.of("local_id", "c2-g1", "group_id", invited.optString("group_id"),
                "from", "2", "from_name", "Command Post", "from_type", "Device", "message", "Copy", "account_id", 1, "group_name", "Gate team")));
        OnboardingFlow.await(() -> shown(thread).contains("Copy | Command Post"));
        assertTrue(shown(thread), shown(thread).startsWith("Hello team | You"));
        // Two stored messages: the one sent and the answer.
        assertEquals(2, ChatFlow.stored().size());
    }

    @Test
    public void aChatPushIsStoredAndItsNotificationOpensTheThreadWithTheSender() throws Exception {
        // The app is marked signed in before the push arrives.
        Pref.getInstance().setLoggedInStatusSuccessful(true);
        Bundle data = new Bundle();
        // Data payload of a chat push from web user 11 to device 1; module_type tells it apart
        // from other pushes.
        for (String[] pair : new String[][]{{"module_type", "chat_push_message"}, {"id", "m-web-1"}, {"from_id", "11"}, {"to", "1"},
                {"from_type", "Web"}, {"to_type", "Device"}, {"from_name", "Dana Reyes"}, {"message", "Call me"}, {"account_id", "1"}}) {
            data.putString(pair[0], pair[1]);
        }
        AppFireBaseMessagingService push = Robolectric.buildService(AppFireBaseMessagingService.class).create().get();
        // As Firebase delivers it: off the main thread.
        Thread delivery = new Thread(() -> push.onMessageReceived(new RemoteMessage(data)));
        delivery.start();
        delivery.join();
        OnboardingFlow.await(() -> ChatFlow.stored().size() == 1);
        assertEquals("Call me", ChatFlow.stored().get(0).getMessage());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        OnboardingFlow.await(() -> shadowOf(notifications).size() == 1);
        Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(ActMessageThread.class.getName(), open.getComponent().getClassName());
        // The push carried no job title. The value matches the job_title of the user 11 document
        // that ChatFlow stores.
        assertEquals("Supervisor", open.getStringExtra("job_title"));
        Activity thread = openThread(open);
        // The thread shows the pushed message labelled with the sender's name, and its title is
        // that name.
        OnboardingFlow.await(() -> shown(thread).contains("Call me | Dana Reyes"));
        assertEquals("Dana Reyes", ((TextView) thread.findViewById(R.id.txtThreadTitle)).getText().toString());
    }
}
