/*
 * When a task's due alarm arrives and the user is logged in, loads the task by id from the local
 * Couchbase task database, and if its status_id is 0 or 1, writes it back with status 1. In that
 * case it also stamps a fresh due_date when the task's due_details name a source other than
 * "date". When the device is offline, it then posts a due notification and sends a local
 * REFRESH_TASK_QUEUE broadcast so an open task list reloads. The notifications field is created in
 * onReceive and then read by showDueNotification, so showDueNotification depends on onReceive
 * having set it first.
 */
package com.cyvino.communicator.ui.taskmanager;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyvino.communicator.utility.BundleUtils;
import com.cyvino.communicator.utility.AppUtils;

import com.cyvino.communicator.utility.notification.UploadNotificationManager;
import com.cyvino.communicator.utility.ActivityUtils;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.ui.taskFormBuilder.TaskActivity;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.MutableDocument;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

public class DueStatusReceiver extends BroadcastReceiver {

    /**
     * Builds and posts the notification for a task that has become due.
     */
    public UploadNotificationManager notifications;


    /**
     * Posts the notification only for a task that belongs to the current scope. For a 24/7 task,
     * facility_id must match the selected facility; for an event task, event_id must match the
     * selected event. The values are compared as text, case-insensitively, so a stored number 12
     * matches a selected id "12". Tapping the notification opens TaskActivity for documentId.
     */
    public void showDueNotification(String documentId, int notificationId, HashMap<String, Object> userData, Context context, boolean is247) {
        if ((is247 && BundleUtils.getSelectedFacilityId().equalsIgnoreCase(String.valueOf(userData.get("facility_id"))))
                || (!is247 && Pref.getInstance().getSelectedEventID().equalsIgnoreCase(String.valueOf(userData.get("event_id")))))
        {
            notifications.title = context.getResources().getString(R.string.title_task_due_push);
            notifications.active = true;
            notifications.getBuilder().setTicker(context.getResources().getString(R.string.title_task_due_push));
            notifications.getBuilder().setContentTitle(context.getResources().getString(R.string.title_task_due_push));
            notifications.getBuilder().setAutoCancel(true);
            notifications.getBuilder().setShowWhen(true);
            notifications.getBuilder().setWhen(System.currentTimeMillis());
            notifications.getBuilder().setPriority(NotificationCompat.PRIORITY_HIGH);
            notifications.getBuilder().setDefaults(NotificationCompat.DEFAULT_ALL);
            notifications.getBuilder().setGroup(context.getResources().getString(R.string.notification_channel_group_task_id));
            notifications.getBuilder().setChannelId(context.getResources().getString(R.string.notification_channel_group_task_id));

            NotificationCompat.BigTextStyle big = new NotificationCompat.BigTextStyle();
            big.setBigContentTitle(context.getResources().getString(R.string.title_task_due_push));


            // With a due date, both texts name it. Without one, the short text omits a date while
            // the expanded text uses AppUtils.getCurrentDateTime() instead.
            if (!TextUtils.isEmpty((String) userData.get("due_date"))) {
                // Example: task_number 7 and task_name "Pump check" give "Task #7 Pump check has
                // become due on " followed by the formatted due date and a period.
                notifications.getBuilder().setContentText("Task #" + userData.get("task_number") + " " + userData.get("task_name") + " has become due on " + AppUtils.formatUserDateTime((String) userData.get("due_date")) + ".");
                big.bigText("Task #" + userData.get("task_number") + " " + userData.get("task_name") + " has become due on " + AppUtils.formatUserDateTime((String) userData.get("due_date")) + ".");
            } else {
                notifications.getBuilder().setContentText("Task #" + userData.get("task_number") + " " + userData.get("task_name") + " has become due.");
                big.bigText("Task #" + userData.get("task_number") + " " + userData.get("task_name") + " has become due on " + AppUtils.formatUserDateTime(AppUtils.getCurrentDateTime()) + ".");
            }

            // Add a action to view the notification.
            Intent viewIntent;
            viewIntent = TaskActivity.createIntent(context, is247, documentId);
            viewIntent.setPackage(context.getPackageName());
            // notificationId is used as the PendingIntent request code, so each due notification
            // keeps its own pending intent. FLAG_UPDATE_CURRENT refreshes the extras when the same
            // id is reused.
            notifications.getBuilder().setContentIntent(PendingIntent.getActivity(context, notificationId, viewIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            // The style and content intent must be set before build(), because build() captures
            // the builder's state at that moment.
            notifications.getBuilder().setStyle(big);
            notifications.prepare();
            notifications.postNotification(notifications.getBuilder().build());
        }
    }

    @Override
    public void onReceive(Context receiverContext, Intent receivedIntent) {
        // Nothing happens while the user is not logged in or when the intent is null.
        if (Pref.getInstance().isLoggedInStatusSuccessful() && receivedIntent != null) {

            Context context = receiverContext;
            Intent intent = receivedIntent;

            // The alarm's "id" extra is both the notification id and the PendingIntent request
            // code; -1 when absent.
            int notificationId = intent.getIntExtra("id", -1);

            notifications = new UploadNotificationManager(context, notificationId);

            if (notifications.getBuilder() != null) {
                try {
                    boolean is247 = intent.getBooleanExtra("is247Task", false);
                    String documentId = intent.getStringExtra("documentId");

                    Database taskDatabase = CouchDataBaseManager.getInstance().getTaskDatabase();
                    Document taskDocument = taskDatabase.getDocument(documentId);

                    if (taskDocument != null) {
                        MutableDocument mutableDocument = taskDocument.toMutable();
                        ObjectMapper mapper = new ObjectMapper();
                        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                        HashMap<String, Object> userData = (HashMap<String, Object>) mutableDocument.toMap();

                        Map<String, Object> dueFormula = null;
                        // due_details counts only when it is a non-empty map; otherwise dueFormula
                        // stays null and the stored due_date is kept.
                        if (userData.containsKey("due_details") && userData.get("due_details") instanceof Map && ((Map<?, ?>) userData.get("due_details")).size() > 0) {
                            dueFormula = (Map<String, Object>) userData.get("due_details");
                        }

                        // Only status 0 and 1 are handled, and both end as 1. Any other status
                        // leaves the document untouched and posts nothing.
                        if ((long)  userData.get("status_id") == 0 || (long) userData.get("status_id") == 1) {
                            userData.put("status_id", 1);
                            if (dueFormula != null && !String.valueOf(dueFormula.get("source")).equals("date")) {
                                // A due time computed from a formula is fixed to the moment the
                                // alarm fired. Date-sourced tasks keep their own due_date.
                                userData.put("due_date", AppUtils.getCurrentDateTime());
                            }

                            // setData replaces the document body with the whole edited map, so
                            // every other field is written back as read.
                            mutableDocument.setData(userData);
                            taskDatabase.save(mutableDocument);

                            // The notification and the queue refresh happen only offline; when
                            // online, the saved status change is the only effect here.
                            if (!ActivityUtils.isNetworkAvailable(context)) {
                                showDueNotification(documentId, notificationId, userData, context, is247);

                                Intent intentForRefreshQueue = new Intent("REFRESH_TASK_QUEUE");
                                intentForRefreshQueue.putExtra("REFRESH_TASK_QUEUE_KEY", is247 ? "task247Details" : "taskEventDetails");
                                // The ON_ALARM flag makes the queue activity's receiver reload
                                // both lists, throttled, instead of going by the key alone.
                                intentForRefreshQueue.putExtra("REFRESH_TASK_QUEUE_ON_ALARM", true);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intentForRefreshQueue);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure while reading, casting or saving is printed and dropped, so that
                    // alarm produces no notification.
                    e.printStackTrace();
                }
            }
        }
    }
}
