/*
 * Checks the task-due alarm end to end while the device has no network. A task is saved to the
 * local task store, an alarm is scheduled for its document, and that alarm's pending intent is
 * fired by hand. The test then checks that the stored document's status changed and that a
 * notification naming the task was posted.
 */
package com.cyvino.communicator.ui.taskmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.cyvino.communicator.application.MyApplication;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.taskmanager.TaskDataSource;
import com.cyvino.communicator.data.taskmanager.TaskLocalDataSource;
import com.cyvino.communicator.data.taskmanager.TaskRepository;
import com.cyvino.communicator.data.taskmanager.model.Task247Details;
import com.cyvino.communicator.utility.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The task-due alarm that MyApplication schedules, delivered to DueStatusReceiver. */
@RunWith(RobolectricTestRunner.class)
public class DueStatusReceiverTest {

    @Test
    public void dueAlarmMarksTheTaskDueAndNotifiesWhileOffline() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Sets a signed-in user at facility 12, the same facility the task below carries.
        Pref.getInstance().setLoggedInStatusSuccessful(true);
        Pref.getInstance().setSelectedFacilityID("12");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Task247Details task = new Task247Details();
        task.setFacilityId("12");
        task.setTaskNumber("31");
        task.setTaskName("Check doors");
        // The repository gets only the local data source; the other two sources are null. A
        // reported save error becomes an assertion failure rather than leaving no document behind
        // unnoticed.
        new TaskRepository(new TaskLocalDataSource(), null, null).save247Task(task, new TaskDataSource.OnTaskSaveCallback() {
            @Override
            public void onSaveSuccessful() {
            }

            @Override
            public void onError() {
                throw new AssertionError("not saved");
            }
        });
        // The id is read after the save, because the test never sets the device unique id itself.
        // The same id goes into the alarm and into the final lookup.
        String documentId = AppUtils.getDocumentId("task247Details", task.getDeviceUniqueId());

        // Notification id 7 is the id that getNotification(7) looks up below, and the trigger time
        // is now.
        app.scheduleDueStatusAlarm(7, documentId, true, System.currentTimeMillis());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Only alarms whose saved intent carries a documentId extra are fired, so any other alarm
        // the application scheduled is left alone. Calling send() delivers the intent without
        // waiting for the trigger time.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().hasExtra("documentId")) {
                alarm.operation.send();
            }
        }
        // Idling the main looper runs the delivery, and whatever it posts there, before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();

        // After delivery the stored status_id must read 1, and notification 7 must carry the task
        // number and name set above.
        assertEquals(1, CouchDataBaseManager.getInstance().getTaskDatabase().getDocument(documentId).getInt("status_id"));
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
        assertNotNull(notification);
        assertEquals("Task #31 Check doors has become due.", shadowOf(notification).getContentText().toString());
    }
}
