/*
 * Feeds RemoteMessage bundles straight into AppFireBaseMessagingService as signed-in operator
 * device 7, then checks the Room rows, posted notifications, channel settings and token handling.
 * The signIn step resets the stores and builds a new service for each test. The Room store is
 * reset around each test as well, so row ids start fresh. Results arrive asynchronously, so each
 * check waits through DataLayerTestSupport.await before it asserts. The token test runs
 * AccountServer in-process over HttpServer and reads the server's stored records back through
 * reflection.
 */
package com.cyvino.communicator.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.cyvino.communicator.BuildConfig;
import com.cyvino.communicator.R;
import com.cyvino.communicator.data.DataLayerTestSupport;
import com.cyvino.communicator.data.announcements.AnnouncementRepository;
import com.cyvino.communicator.data.announcements.Model.Announcement;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.message.Message;
import com.cyvino.communicator.data.notification.NotificationRepository;
import com.cyvino.communicator.data.notification.PushNotifications;
import com.cyvino.communicator.ui.settings.ActSettings;
import com.cyvino.communicator.utility.StringSanitizer;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import accountserver.AccountServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** Pushes received by the FCM service for a signed-in device (operator 7), stored as the app reads them. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Rebuilt in signIn for each test, after the sign-in preferences are set.
     */
    private AppFireBaseMessagingService service;
    /**
     * Records every notification posted through the system service, keyed by its id.
     */
    private ShadowNotificationManager notifications;

    /** The app's Room store of this test's application, not of an earlier or a later test's. */
    @Before
    @After
    public void freshRoomStore() throws Exception {
        DataLayerTestSupport.freshRoomStore();
    }

    @Before
    public void signIn() throws Exception {
        // The stores are reset first, then the sign-in state is written: logged in, operator type,
        // and device id 7, stored encrypted.
        DataLayerTestSupport.freshStores();
        Pref.getInstance().setLoggedInStatusSuccessful(true);
        Pref.getInstance().setUserLoginType("Operator");
        Pref.getInstance().setDeViceID(StringSanitizer.encrypt("7"));
        // create() runs onCreate, so the service is ready to receive messages.
        service = Robolectric.buildService(AppFireBaseMessagingService.class).create().get();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private void push(String... keysAndValues) {
        Bundle data = new Bundle();
        // Even indexes are keys and odd indexes their values, so push("a","1") yields a bundle
        // holding a=1; an odd count throws on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        // Called directly, as FCM would call it on delivery.
        service.onMessageReceived(new RemoteMessage(data));
    }

    /** First value of a Room LiveData query (computed off the main thread). */
    private static <T> T valueOf(LiveData<T> data) throws InterruptedException {
        List<T> values = new ArrayList<>();
        Observer<T> observer = values::add;
        // The observer is added before waiting and removed after the first value, so later
        // emissions do not grow the list.
        data.observeForever(observer);
        DataLayerTestSupport.await(() -> !values.isEmpty());
        data.removeObserver(observer);
        return values.get(0);
    }

    @Test
    public void announcementIsStoredForTheDeviceAndNotified() throws Exception {
        // The HTML content arrives escaped, as entities.
        push("module_type", "ANNOUNCEMENTS", "account_id", "1", "announcement_id", "41", "body", "Fire drill",
                "sub_title", "Today", "html_content", "&lt;b&gt;At 3 pm&lt;/b&gt;");
        // The notification is posted under id 41, the announcement_id.
        DataLayerTestSupport.await(() -> notifications.getNotification(41) != null);

        // Queried with "7", the device id set in signIn.
        List<Announcement> stored = valueOf(new AnnouncementRepository(app).getUserAnnouncement("7"));
        assertEquals(1, stored.size());
        assertEquals("Fire drill", stored.get(0).getTopic());
        // The entities are decoded and the tags removed, so "&lt;b&gt;At 3 pm&lt;/b&gt;" becomes
        // "At 3 pm".
        assertEquals("At 3 pm", stored.get(0).getPlainTextContent());
        assertEquals("Fire drill", shadowOf(notifications.getNotification(41)).getContentTitle().toString());
    }

    @Test
    public void incidentAssignedPushIsKeptOnlyForAnAssignee() throws Exception {
        // The first push names only assignee 3, not this device, so it is expected to leave no row
        // and no notification.
        push("module_type", "ims_assigned_to", "assigned_to_id", "[\"3\"]", "from_type", "1", "title", "Not mine");
        push("module_type", "ims_assigned_to", "assigned_to_id", "[\"3\",\"7\"]", "from_type", "1",
                "incident_id", "90", "incident_no", "INC-90", "title", "Incident assigned", "body", "Gate 2");
        // A count of exactly one shows that the first push posted nothing.
        DataLayerTestSupport.await(() -> notifications.size() == 1);

        List<PushNotifications> stored = valueOf(new NotificationRepository(app).getAllPushNotifications());
        assertEquals(1, stored.size());
        assertEquals("7", stored.get(0).getToId());
        assertEquals("INC-90", stored.get(0).getIncidentNo());
        // The notification id is the stored row id cast to int.
        Notification posted = notifications.getNotification((int) stored.get(0).getId());
        assertEquals("Incident assigned", shadowOf(posted).getContentTitle().toString());
        assertEquals("Gate 2", shadowOf(posted).getContentText().toString());
    }

    /** The settings' sound off (as on a fresh device) and vibrate switched on: the push vibrates without a sound. */
    @Test
    public void aPushFollowsTheSoundAndVibrateSettings() throws Exception {
        // setup() takes the settings screen through resume; the click turns vibrate on and leaves
        // sound at its default.
        Robolectric.buildActivity(ActSettings.class).setup().get().findViewById(R.id.switchSettingsVibrate).performClick();
        push("module_type", "ims_assigned_to", "assigned_to_id", "[\"7\"]", "from_type", "1", "incident_id", "90", "title", "Incident assigned");
        DataLayerTestSupport.await(() -> notifications.size() == 1);
        Notification posted = notifications.getAllNotifications().get(0);
        // Sound and vibration are read from the channel of the posted notification.
        NotificationChannel channel = app.getSystemService(NotificationManager.class).getNotificationChannel(posted.getChannelId());
        assertNull(channel.getSound());
        assertTrue(channel.shouldVibrate());
    }

    /** An incident push and a chat message, each the first row of its own table, keep two notifications. */
    @Test
    public void aChatNotificationDoesNotReplaceAnIncidentsOfTheSameRowId() throws Exception {
        push("module_type", "ims_assigned_to", "assigned_to_id", "[\"7\"]", "from_type", "1", "incident_id", "90", "title", "Incident assigned");
        DataLayerTestSupport.await(() -> notifications.size() == 1);
        Message chat = new Message();
        // The chat gets the same row id as the incident's notification, so a notification keyed on
        // that id alone would replace it.
        chat.setId(valueOf(new NotificationRepository(app).getAllPushNotifications()).get(0).getId());
        chat.setFromId("3");
        chat.setFromName("Control");
        chat.setMessage("On my way");
        // Static call, with the service as the context and an empty intent.
        AppFireBaseMessagingService.showChatNotification(service, chat, new Intent());
        // Two notifications remain, so the chat did not overwrite the incident despite the equal
        // ids.
        assertEquals(2, notifications.size());
    }

    /** The first token is only kept; a changed one goes to the server stand-in (its store read back). */
    @Test
    public void aChangedTokenIsSentToTheServer() throws Exception {
        // The constructor and handle are private, so reflection is used to run the server inside
        // the test and reach its store.
        Constructor<AccountServer> constructor = AccountServer.class.getDeclaredConstructor(java.nio.file.Path.class, java.nio.file.Path.class);
        constructor.setAccessible(true);
        AccountServer server = constructor.newInstance(Paths.get("stubs/account-server/account-data.json"), Paths.get("target/account-server/uploads"));
        Method handle = AccountServer.class.getDeclaredMethod("handle", HttpExchange.class);
        handle.setAccessible(true);
        // Bound on loopback at the port of BuildConfig.SERVER_URL, so the app's requests reach
        // this server.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(BuildConfig.SERVER_URL).getPort()), 0);
        http.createContext("/", exchange -> {
            try {
                handle.invoke(server, exchange);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are wrapped in IOException, the checked exception the
                // handler may throw.
                throw new java.io.IOException(e);
            }
        });
        http.start();
        try {
            Field storeField = AccountServer.class.getDeclaredField("store");
            storeField.setAccessible(true);
            // all(String) returns the stored records of one collection; it is used below to read
            // "deviceToken".
            Object store = storeField.get(server);
            Method all = store.getClass().getDeclaredMethod("all", String.class);
            all.setAccessible(true);

            service.onNewToken("first");
            assertEquals("first", Pref.getInstance().getFirebaseToken());
            service.onNewToken("second");
            // Waits until a token record exists; a reflective failure becomes an AssertionError,
            // since the supplier cannot throw checked exceptions.
            DataLayerTestSupport.await(() -> {
                try {
                    return !((List<?>) all.invoke(store, "deviceToken")).isEmpty();
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            });
            Map<?, ?> sent = (Map<?, ?>) ((List<?>) all.invoke(store, "deviceToken")).get(0);
            assertEquals("second", sent.get("token"));
            // String.valueOf compares device_id whether it is stored as a number or as text.
            assertEquals("7", String.valueOf(sent.get("device_id")));
            assertEquals("second", Pref.getInstance().getFirebaseToken());
        } finally {
            // Stopped in finally, so the port is freed when an assertion fails.
            http.stop(0);
        }
    }
}
