package com.cyvino.communicator.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvino.communicator.BuildConfig;
import com.cyvino.communicator.R;
import com.cyvino.communicator.data.DataLayerTestSupport;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.loginData.PersistUserData;
import com.cyvino.communicator.services.ServiceDownloadManger;
import com.cyvino.communicator.ui.datadownload.ActDataDownload;
import com.cyvino.communicator.ui.deviceselection.ActDeviceSelection;
import com.cyvino.communicator.ui.eventselection.ActEventSelection;
import com.cyvino.communicator.ui.facilityselection.ActFacilitySelection;
import com.cyvino.communicator.ui.login.ActLogin;
import com.cyvino.communicator.uicomponents.dueComponent.ActAddEditDue;
import com.cyvino.messaging.services.ServiceSocketIO;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

import accountserver.AccountServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test support for the onboarding screens: the account server stand-in with its shipped data on
 * the configured port, fresh preferences and session data, and waiting for server answers.
 */
public class OnboardingFlow extends ExternalResource {

    private HttpServer server;
    private ServiceController<ServiceSocketIO> socketService;

    @Override
    protected void before() throws Throwable {
        Pref.getInstance().clearSharedPreferences();
        PersistUserData.getInstance().resetInstance();
        bindDownloadService();
        server = AccountServer.start(URI.create(BuildConfig.SERVER_URL).getPort(),
                Paths.get("stubs/account-server/account-data.json"), Files.createTempDirectory("uploads"));
    }

    @Override
    protected void after() {
        if (socketService != null) {
            socketService.destroy();
        }
        stopServer();
    }

    /** The server gone, as when the network is: requests fail. */
    public void stopServer() {
        server.stop(0);
        ((ExecutorService) server.getExecutor()).shutdown();
    }

    private static ServiceController<ServiceDownloadManger> downloadService;

    /**
     * Robolectric binds no service by itself: hand the screens a created ServiceDownloadManger. The
     * one of the test before is destroyed, so that it leaves the process-wide event bus.
     */
    public static void bindDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        if (downloadService != null) {
            downloadService.destroy();
        }
        downloadService = Robolectric.buildService(ServiceDownloadManger.class).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(ServiceDownloadManger.createIntent(app),
                new ComponentName(app, ServiceDownloadManger.class), downloadService.get().onBind(null));
    }

    /** The same for the dashboard's chat service; the caller destroys it at the end. */
    public static ServiceController<ServiceSocketIO> bindSocketService() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<ServiceSocketIO> service = Robolectric.buildService(ServiceSocketIO.class).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ServiceSocketIO.class),
                new ComponentName(app, ServiceSocketIO.class), service.get().onBind(null));
        return service;
    }

    /** The dashboard's chat service bound for this test (bindSocketService), destroyed after it. */
    public ServiceController<ServiceSocketIO> bindSocketServiceForTheTest() {
        return socketService = bindSocketService();
    }

    /**
     * The operator signed in on the Gate Tablet of facility 1, in the event "Spring Concert" (101),
     * chosen on the screens, has downloaded the account's data (ActDataDownload), with the permissions the sign-in gives.
     */
    public static ActDataDownload downloadTheAccountsData() throws Exception {
        DataLayerTestSupport.freshStores();
        DataLayerTestSupport.freshWorkManager();
        ActDataDownload download = Robolectric.buildActivity(ActDataDownload.class, chooseEvent("operator@example.com", "operator1", "Spring Concert")).setup().get();
        await(() -> shadowOf(download).getNextStartedActivityForResult() != null);
        return download;
    }

    /** Signs in and picks facility, device (the first of each) and the named event on their screens; the intent of the screen that follows. */
    public static Intent chooseEvent(String userName, String password, String eventName) throws InterruptedException {
        signIn(Robolectric.buildActivity(ActLogin.class).setup().get(), userName, password);
        pick(Robolectric.buildActivity(ActFacilitySelection.class).setup().get(), 0);
        pick(Robolectric.buildActivity(ActDeviceSelection.class).setup().get(), 0);
        ActEventSelection events = Robolectric.buildActivity(ActEventSelection.class).setup().get();
        ListView list = list(events);
        int row = 0;
        while (!eventName.equals(list.getAdapter().getItem(row))) {
            row++;
        }
        list.performItemClick(list.getChildAt(row), row, row);
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(events).getNextStartedActivity()) != null);
        shadowOf(events).clearNextStartedActivities();
        return next[0];
    }

    /** Runs the main looper, its clock along, until the condition holds (answers arrive on the main thread). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the stand-in answers a GET of this path, as text. */
    public static String serverAnswer(String path) throws IOException {
        try (InputStream in = new URL(BuildConfig.SERVER_URL + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Sends this JSON to the stand-in (PUT or POST), as another device saves a record; the connection, for the answer. */
    public static HttpURLConnection sendToServer(String method, String path, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(BuildConfig.SERVER_URL + path).openConnection();
        connection.setRequestMethod(method);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        return connection;
    }

    /** A file the stand-in holds from an upload (/DeviceMediaUpload), by its name; null while it has none. */
    public static byte[] uploadedMedia(String fileName) {
        try (java.io.InputStream in = new java.net.URL(BuildConfig.SERVER_URL + "/secure-media-url/" + fileName).openStream()) {
            return in.readAllBytes();
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** A selection screen's list, once its rows have come. */
    public static ListView list(Activity screen) throws InterruptedException {
        ListView list = screen.findViewById(R.id.listSelection);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /** Taps a row of a selection screen and waits for the screen it starts; its class name. */
    public static String pick(Activity screen, int row) throws InterruptedException {
        ListView list = list(screen);
        shadowOf(screen).clearNextStartedActivities();
        list.performItemClick(list.getChildAt(row), row, row);
        String[] next = new String[1];
        await(() -> {
            Intent intent = shadowOf(screen).getNextStartedActivity();
            next[0] = intent == null ? next[0] : intent.getComponent().getClassName();
            return next[0] != null;
        });
        return next[0];
    }

    /** Picks 15 January 2030, 9:30 on the due screen, the date and then the time, and saves it. */
    public static void pickDue(ActAddEditDue due) {
        due.findViewById(R.id.tvDueDate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2030, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(due).clickMenuItem(R.id.menu_save_from_layout_activity);
    }

    /** Types the credentials on a sign-in screen, signs in and waits for the screen it starts. */
    public static ShadowActivity.IntentForResult signIn(Activity screen, String userName, String password) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.etUserName)).setText(userName);
        ((EditText) screen.findViewById(R.id.etPassword)).setText(password);
        shadowOf(screen).clearNextStartedActivities();
        screen.findViewById(R.id.btnLogin).performClick();
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        await(() -> (next[0] = shadowOf(screen).getNextStartedActivityForResult()) != null);
        assertNotNull("the sign-in moves on", next[0]);
        return next[0];
    }
}
