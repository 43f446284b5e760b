/*
 * Drives the task queue screen, opened from the dashboard drawer and directly, over tasks handed
 * out by the server OnboardingFlow talks to. One test checks that both tabs load, that search
 * filters rows, and that the add button and a row tap start the task form with fixed request
 * codes. It also checks that a refresh shows a task posted to the server in the meantime. The
 * other test saves tasks through the real form, waits for background work to send them, then
 * checks both the server's answer and the local document. The static helpers
 * signedInWithTaskPermissions and rows are shared with other test classes.
 */
package com.cyvino.communicator.ui.taskmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import android.os.Looper;
import android.widget.EditText;

import androidx.work.WorkManager;

import com.cyvino.communicator.application.MyApplication;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.utility.AppUtils;

import app.main.core.ui.tasks.Task247QueueFragment;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.DataLayerTestSupport;
import com.cyvino.communicator.ui.OnboardingFlow;
import com.cyvino.communicator.ui.home.ActDashboard;
import com.cyvino.communicator.ui.taskFormBuilder.TaskActivity;
import com.cyvino.messaging.services.ServiceSocketIO;

import java.util.Arrays;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

/** The task queues, opened from the dashboard's drawer, over the tasks the server stand-in hands out. */
@RunWith(RobolectricTestRunner.class)
public class TaskManagerQueueTest {

    /**
     * Declared as a rule, so JUnit runs OnboardingFlow's setup and teardown around each test.
     */
    @Rule
    public OnboardingFlow flow = new OnboardingFlow();

    /** The administrator, who holds every task permission, signed in to facility 1 and event "Spring Concert" on the screens. */
    public static void signedInWithTaskPermissions() throws Exception {
        // Stores are reset first, so the queues start empty and only the server's tasks appear.
        DataLayerTestSupport.freshStores();
        OnboardingFlow.chooseEvent("admin@example.com", "admin1", "Spring Concert");
    }

    /** The text of each row of a queue tab. */
    public static String rows(TaskManagerQueueActivity queue, boolean is247) {
        // When is247 is true the first tab's fragment is used, otherwise the second. The fragment
        // must already have its view, or requireView throws.
        ListView list = (is247 ? queue.firstTabFragment : queue.secondTabFragment).requireView().findViewById(R.id.lvTaskQueue);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built fresh from the adapter with no recycled view, so it reflects the
            // current data. Every row ends in ';', so an empty queue gives an empty string, which
            // the awaits below test for.
            rows.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(android.R.id.text1)).getText()).append(';');
        }
        return rows.toString();
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given text exactly.
     * It finds a message anywhere in the window without knowing its view id.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void drawerOpensBothQueuesWhichSearchOpenAddAndRefresh() throws Exception {
        signedInWithTaskPermissions();
        ServiceController<ServiceSocketIO> socketService = OnboardingFlow.bindSocketService();
        ActDashboard dashboard = Robolectric.buildActivity(ActDashboard.class).setup().get();
        View taskManager = dashboard.findViewById(R.id.ctvNavigationTaskManager);
        assertEquals(View.VISIBLE, taskManager.getVisibility());
        // The click is followed by onDrawerClosed, called by hand with a null view, before the
        // started intent is read.
        taskManager.performClick();
        dashboard.onDrawerClosed(null);
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        // The socket service stays bound only around the dashboard's setup and click, and is
        // destroyed once the started intent is captured.
        socketService.destroy();
        assertEquals(TaskManagerQueueActivity.class.getName(), started.getComponent().getClassName());

        // Both queues are empty on the device, so the tasks come in the server's task zip.
        TaskManagerQueueActivity queue = Robolectric.buildActivity(TaskManagerQueueActivity.class, started).setup().get();
        // Two tabs: rows(queue, true) reads the first as the 24/7 queue, and rows(queue, false)
        // reads the second as the event queue.
        assertEquals(2, queue.tabLayout.getTabCount());
        // Waits until the loading dialog is gone and the event tab has rows, so both queues have
        // been filled before they are compared.
        OnboardingFlow.await(() -> queue.loadingDialog == null && rows(queue, false).length() > 0);
        assertEquals("T-1  Check fire exits;", rows(queue, true));
        assertEquals("E-1  Open the gates;", rows(queue, false));

        // With "gates" the 24/7 tab empties, because its only row, "Check fire exits", does not
        // match; "fire" brings the row back.
        queue.searchView.setQuery("gates", false);
        OnboardingFlow.await(() -> rows(queue, true).isEmpty());
        queue.searchView.setQuery("fire", false);
        OnboardingFlow.await(() -> !rows(queue, true).isEmpty());

        queue.findViewById(R.id.fabBtnAddTask).performClick();
        ShadowActivity.IntentForResult add = shadowOf(queue).getNextStartedActivityForResult();
        assertEquals(TaskActivity.class.getName(), add.intent.getComponent().getClassName());
        // The add button uses request code 2001; opening a row uses 2002, below.
        assertEquals(2001, add.requestCode);
        assertTrue(add.intent.getBooleanExtra("is247Task", false));
        // Handing RESULT_OK back to the queue is followed by the created-successfully message,
        // which the next line waits for anywhere in the window.
        shadowOf(queue).receiveResult(add.intent, Activity.RESULT_OK, new Intent());
        OnboardingFlow.await(() -> shows(queue.getWindow().getDecorView(), queue.getString(R.string.task_created_successfully)));

        ListView list247 = queue.firstTabFragment.requireView().findViewById(R.id.lvTaskQueue);
        list247.performItemClick(list247, 0, 0);
        ShadowActivity.IntentForResult open = shadowOf(queue).getNextStartedActivityForResult();
        assertEquals(2002, open.requestCode);
        // The first row opens its task by document id: the "task247Details-" prefix plus 5001.
        assertEquals("task247Details-5001", open.intent.getStringExtra("id"));

        // A task saved elsewhere on the server shows once the 24/7 queue is pulled.
        assertEquals(201, OnboardingFlow.sendToServer("POST", "/task/save247Task",
                "{\"task_name\": \"Refill the first-aid kits\", \"facility_id\": 1, \"status_id\": 0, \"is_deleted\": 0}").getResponseCode());
        // The search is cleared first, so the "fire" query still in place would not hide the new
        // row.
        queue.searchView.setQuery("", false);
        ((Task247QueueFragment) queue.firstTabFragment).refresh();
        // The new task shows under the number 502, which came from the server.
        OnboardingFlow.await(() -> rows(queue, true).contains("502  Refill the first-aid kits"));
    }

    /** Saves the task form opened for a request of the queue, and hands its result back to the queue. */
    private static TaskActivity save(TaskManagerQueueActivity queue, ShadowActivity.IntentForResult request, String name) {
        // The form is built from the queue's own request intent, so it gets whatever extras the
        // queue put there, such as is247Task.
        TaskActivity form = Robolectric.buildActivity(TaskActivity.class, request.intent).setup().get();
        // Idling before typing lets the form finish loading; the idle after the save click lets
        // the save run and set the result code read below.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) form.findViewById(R.id.etTaskName)).setText(name);
        shadowOf(form).clickMenuItem(R.id.menu_save_from_layout_activity);
        shadowOf(Looper.getMainLooper()).idle();
        // The form's result code is handed back with an empty intent, as if the form had returned
        // to the queue.
        shadowOf(queue).receiveResult(request.intent, shadowOf(form).getResultCode(), new Intent());
        return form;
    }

    @Test
    public void savedTasksReachTheServerAtOnceAndShowInTheirQueueOnReturn() throws Exception {
        signedInWithTaskPermissions();
        // A fresh WorkManager lets the background sender run within this test; all work is
        // cancelled at its end.
        DataLayerTestSupport.freshWorkManager();
        TaskManagerQueueActivity queue = Robolectric.buildActivity(TaskManagerQueueActivity.class).setup().get();
        OnboardingFlow.await(() -> queue.loadingDialog == null && rows(queue, false).length() > 0);

        // A new event task, from the event tab's add button.
        queue.viewPager.setCurrentItem(1);
        queue.findViewById(R.id.fabBtnAddTask).performClick();
        TaskActivity form = save(queue, shadowOf(queue).getNextStartedActivityForResult(), "Count the chairs");
        // The document id comes from the form's view model, because the form created the task's
        // device unique id.
        String documentId = AppUtils.getDocumentId("taskEventDetails", form.viewModel.taskEventDetails.getDeviceUniqueId());
        // The worker sends it; the server's copy, numbered, replaces it and the queue refreshes.
        OnboardingFlow.await(() -> rows(queue, false).contains("602  Count the chairs"));
        assertTrue(OnboardingFlow.serverAnswer("/event/getEventTask").contains("Count the chairs"));
        Map<String, Object> synced = CouchDataBaseManager.getInstance().getTaskDatabase().getDocument(documentId).toMap();
        // Once synced, is_sync is 0, _id holds the server number 602 under "$oid", and the
        // facility, account and event ids are stored as strings: "1", "1" and "101".
        assertEquals(0L, synced.get("is_sync"));
        assertEquals("602", ((Map<?, ?>) synced.get("_id")).get("$oid"));
        assertEquals(Arrays.asList("1", "1", "101"), Arrays.asList(synced.get("facility_id"), synced.get("account_id"), synced.get("event_id")));

        // An edit of a 24/7 task, opened from its row.
        ListView list247 = queue.firstTabFragment.requireView().findViewById(R.id.lvTaskQueue);
        // Row 0 of the 24/7 tab is T-1, so saving under a new name renames that task.
        list247.performItemClick(list247, 0, 0);
        save(queue, shadowOf(queue).getNextStartedActivityForResult(), "Check all fire exits");
        OnboardingFlow.await(() -> rows(queue, true).contains("T-1  Check all fire exits"));
        assertTrue(OnboardingFlow.serverAnswer("/task/get247Task").contains("Check all fire exits"));
        // Cancels pending work so none of it runs on into later tests.
        WorkManager.getInstance(MyApplication.instance).cancelAllWork();
    }
}
