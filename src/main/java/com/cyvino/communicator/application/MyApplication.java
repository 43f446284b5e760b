/*
 * Sets up the process and keeps a global instance. onCreate runs once per process before any
 * screen: it opens preferences, creates the media folders, starts Stetho, Firebase and
 * Crashlytics, and sets a heartbeat alarm. The AlarmManager stored there is shared by the
 * due-status alarm methods, so those need onCreate to have run first. As a process lifecycle
 * observer, it turns foreground and background moves into a preference flag, local broadcasts, an
 * event refresh and a version report to the server. An activity callback records whether the
 * newest screen came back from saved state.
 */
package com.cyvino.communicator.application;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDexApplication;

import c.a.a.c.EventDataCallback;
import c.a.a.c.UpdateRequiredCallback;
import com.cyvino.communicator.network.ApiRequest;
import com.cyvino.communicator.utility.ActivityUtils;
import com.cyvino.communicator.utility.AppUtils;
import com.cyvino.communicator.utility.BundleUtils;
import com.cyvino.communicator.utility.StringSanitizer;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.robotpajamas.stetho.couchbase.CouchbaseInspectorModulesProvider;

import com.cyvino.communicator.data.event.EventRemoteDataSource;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.firebase.FCMHeartBeatAlarmReceiver;
import com.cyvino.communicator.ui.taskmanager.DueStatusReceiver;
import com.facebook.stetho.Stetho;
import com.microblink.MicroblinkSDK;
import com.microblink.intent.IntentDataTransferMode;

public class MyApplication extends MultiDexApplication implements LifecycleObserver, androidx.work.Configuration.Provider {

    /**
     * Cleared in onTerminate; nothing in this class sets it to true.
     */
    public static boolean isAppRunning;
    /**
     * Assigned in onCreate and null until then, which SessionState.isSingleLineError checks for.
     */
    public static MyApplication instance;
    /**
     * Obtained in onCreate; the schedule and cancel methods dereference it, so they work only
     * after onCreate.
     */
    public AlarmManager manager;
    /** Whether the screen created last came back from saved state rather than being started. */
    private boolean stateRestored;

    public boolean isStateRestored() {
        return stateRestored;
    }

    /**
     * Rebuilds the pending intent with the same request code and receiver as
     * scheduleDueStatusAlarm. Pending intents match on request code and intent but not on extras,
     * so this cancels the alarm set for that id.
     */
    public void cancelDueStatusAlarm(int id) {
        Intent intent = new Intent(getApplicationContext(), DueStatusReceiver.class);
        PendingIntent broadcast = PendingIntent.getBroadcast(getApplicationContext(), id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        manager.cancel(broadcast);
    }

    @Override
    public void attachBaseContext(Context context) {
        // Calling super keeps MultiDexApplication's loading of secondary dex files, which happens
        // at this point.
        super.attachBaseContext(context);
    }

    public boolean isTrackpad() {
        // Compares two fixed strings, so it is false in this build; the licence setup in onCreate
        // is skipped and the version report names the Communicator.
        return TextUtils.equals("communicator", "trackpad");
    }

    /** Whether this is the team manager build; like isTrackpad, this build is the communicator. */
    public boolean isTeamManager() {
        return false;
    }

    /** Whether the signed-in user may only view: a web user of login type "0" (the read-only web admin). */
    public boolean isReadOnly() {
        return BundleUtils.isUserLoginType("Web") && TextUtils.equals(Pref.getInstance().getWebUserLoginType(), "0");
    }

    /**
     * The id is the request code, so scheduling the same id again updates the extras through
     * FLAG_UPDATE_CURRENT and replaces the earlier alarm rather than adding one.
     */
    public void scheduleDueStatusAlarm(int id, String documentId, boolean is247Task, long triggerAtMillis) {
        Intent intent = new Intent(getApplicationContext(), DueStatusReceiver.class);
        intent.putExtra("id", id);
        intent.putExtra("documentId", documentId);
        intent.putExtra("is247Task", is247Task);
        PendingIntent broadcast = PendingIntent.getBroadcast(getApplicationContext(), id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Type 0 is AlarmManager.RTC_WAKEUP, so triggerAtMillis is wall-clock epoch milliseconds
        // and the device wakes for it.
        manager.setExact(0, triggerAtMillis, broadcast);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        manager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // Runs before the lifecycle observer and activity callbacks below are registered, since
        // their handlers read preferences.
        Pref.initializeSharedPref(getApplicationContext());
        // Makes the data, signature, per-type media and download folders on every start.
        AppUtils.createFolder(AppUtils.getAppDataPath(this));
        AppUtils.createFolder(AppUtils.getSignaturePath(this));
        AppUtils.createFolder(AppUtils.getMediaPath(this, "Images"));
        AppUtils.createFolder(AppUtils.getMediaPath(this, "Videos"));
        AppUtils.createFolder(AppUtils.getMediaPath(this, "Audios"));
        AppUtils.createFolder(AppUtils.getMediaPath(this, "Documents"));
        AppUtils.createFolder(AppUtils.getDownloadPath(this));
        // Stetho gets the dumpapp plugins and a WebKit inspector whose modules come from the
        // Couchbase provider, with document metadata shown.
        Stetho.InitializerBuilder stethoBuilder = Stetho.newInitializerBuilder(this)
                .enableDumpapp(Stetho.defaultDumperPluginsProvider(this));
        CouchbaseInspectorModulesProvider.Builder inspectorBuilder = new CouchbaseInspectorModulesProvider.Builder(this);
        inspectorBuilder.showMetadata(true);
        Stetho.initialize(stethoBuilder.enableWebKitInspector(new CouchbaseInspectorModulesProvider(inspectorBuilder)).build());

        // Starts Firebase from the settings in res/values/firebase.xml, as the Firebase libraries'
        // FirebaseInitProvider does on a device; this build merges no library manifest.
        FirebaseApp.initializeApp(this);
        // Turns Crashlytics data collection on
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        // Process-wide ON_RESUME and ON_PAUSE reach the two annotated methods below when the app
        // as a whole enters or leaves the foreground, not when a single screen changes.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Non-null saved state means the system is recreating the screen. Each created
                // activity overwrites the flag, so it describes only the latest one.
                stateRestored = savedInstanceState != null;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        // The body runs only when isTrackpad is true; any exception from the licence setup is
        // printed rather than thrown, so start-up continues.
        try {
            if (isTrackpad()) {
                MicroblinkSDK.setLicenseFile("MB_com.cyvino.trackpad_BlinkID_Android_undefined.mblic", this);
                MicroblinkSDK.setIntentDataTransferMode(IntentDataTransferMode.PERSISTED_OPTIMISED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(getApplicationContext(), FCMHeartBeatAlarmReceiver.class);
        PendingIntent broadcast = PendingIntent.getBroadcast(getApplicationContext(), 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Request code 100 with FLAG_UPDATE_CURRENT reuses one pending intent, so each process
        // start replaces the pending heartbeat with one due 120000 ms (two minutes) from now.
        manager.setExact(0, System.currentTimeMillis() + 120000L, broadcast);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onMoveToBackground() {
        Pref.getInstance().setAppForegroundBackgroundState(false);
        // Tells any listening screen to close its event-end dialog once the app is in the
        // background.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_event_end_dialog_dismiss_broadcast"));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onMoveToForeground() {
        Pref.getInstance().setAppForegroundBackgroundState(true);
        Pref.getInstance().isEventEndAlertDismissed();
        // The event is checked only for a logged-in user who has not dismissed the event-end alert
        // and whose event mode is not 1.
        if (Pref.getInstance().isLoggedInStatusSuccessful() && !Pref.getInstance().isEventEndAlertDismissed()
                && Pref.getInstance().getEventMode() != 1) {
            // When online, the selected event is fetched and EventDataCallback handles the reply.
            // When offline, the stored ended flag decides whether the end is broadcast at once,
            // with the stored deleted flag sent as IS_EVENT_DELETED.
            if (ActivityUtils.isNetworkAvailable(getApplicationContext())) {
                new EventRemoteDataSource()
                        .getSingleEventData(Pref.getInstance().getSelectedEventID(), new EventDataCallback(this));
            } else if (Pref.getInstance().isCurrentEvenEnded()) {
                boolean eventDeleted = Pref.getInstance().isEventDeleted();
                Intent intent = new Intent("action_event_end_broadcast");
                intent.putExtra("IS_EVENT_DELETED", eventDeleted);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            }
        }
        try {
            if (!TextUtils.isEmpty(Pref.getInstance().getAccountId())) {
                // The stored account id is decrypted and parsed as the id of the notification to
                // clear on return. A non-numeric result throws NumberFormatException, which is
                // caught and printed.
                int notificationId = Integer.parseInt(StringSanitizer.decrypt(Pref.getInstance().getAccountId()));
                ((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Nothing in this method clears isAppUpdated, so the report is sent on every foreground
        // return while that flag and the login flag stay true.
        if (Pref.getInstance().isLoggedInStatusSuccessful() && Pref.getInstance().isAppUpdated()) {
            boolean isWeb = BundleUtils.isUserLoginType("Web");
            JsonObject params = new JsonObject();
            params.addProperty("application_type", "Android");
            params.addProperty("type", "Device");
            params.addProperty("application_Version", "1.9.7");
            params.addProperty("application_name", isTrackpad() ? "Trackpad" : "Communicator");
            params.addProperty("user_type", isWeb ? "web" : "device");
            params.addProperty("udid", ActivityUtils.getDeviceUdid(getBaseContext()));
            // Request type 1 and the endpoint path go to ApiRequestBuilder, and
            // UpdateRequiredCallback handles the server's reply.
            ApiRequest.ApiRequestBuilder builder = new ApiRequest.ApiRequestBuilder(1, "/update_required_data_for_new_version", params);
            builder.callback = new UpdateRequiredCallback(this);
            builder.build().execute();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        isAppRunning = false;
    }

    /**
     * WorkManager (the sync workers) starts on its first use with this configuration: the library's
     * own initializer comes in its manifest, which this build does not merge.
     */
    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        // Uses the default builder settings: no custom worker factory, executor or logging level
        // is set.
        return new androidx.work.Configuration.Builder().build();
    }

    /** Whether the screen is a tablet's (smallest width 600dp or more), where form fields stand side by side. */
    public boolean isTablet() {
        return getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** Whether upload fields show their files as text in the field, as the image field does on a tablet. */
    public boolean isTextBasedUpload() {
        return isTablet();
    }

    /** State of the running session that views read without a context. */
    public static class SessionState {
        /** Field errors keep to one line on a tablet, where form fields stand side by side. */
        public static boolean isSingleLineError() {
            // Returns false before onCreate has set instance rather than failing, so views may
            // call it at any time.
            return instance != null && instance.isTablet();
        }
    }
}
