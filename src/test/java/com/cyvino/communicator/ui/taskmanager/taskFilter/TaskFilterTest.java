/*
 * Seeds the local task store with three 24/7 tasks that differ in status and deleted flag, opens
 * the queue, and drives the filter screen twice. Each pass checks which rows show and in what
 * order. The filter helper opens the screen from the queue menu, toggles status checkboxes by
 * child position, and sets the deleted box, a sort radio button and the ascending box. It then
 * applies the filter and hands the screen's result back to the queue. The second pass depends on
 * the first pass's choices reappearing on the screen, because it toggles status 0 off rather than
 * starting from defaults.
 */
package com.cyvino.communicator.ui.taskmanager.taskFilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.couchbase.lite.MutableDocument;
import com.cyvino.communicator.R;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.ui.OnboardingFlow;
import com.cyvino.communicator.ui.taskmanager.TaskManagerQueueActivity;
import com.cyvino.communicator.ui.taskmanager.TaskManagerQueueTest;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The 24/7 queue's filter: which statuses, deleted tasks or not, and the order. */
@RunWith(RobolectricTestRunner.class)
public class TaskFilterTest {

    @Rule
    public OnboardingFlow flow = new OnboardingFlow();

    private static void task(String number, String name, int status, int deleted) throws Exception {
        // Writes the document directly under "task247Details-" plus the number, bypassing the
        // repository. The number also serves as device unique id and task number, with facility
        // "1" and is_sync 0.
        CouchDataBaseManager.getInstance().getTaskDatabase().save(new MutableDocument("task247Details-" + number).setData(Map.of(
                "documentType", "task247Details", "device_unique_id", number, "task_number", number, "task_name", name,
                "facility_id", "1", "status_id", status, "is_deleted", deleted, "is_sync", 0)));
    }

    /** Opens the filter from the queue's menu, lets change it and applies it to the queue. */
    private static void filter(TaskManagerQueueActivity queue, int[] toggledStatuses, boolean deleted, int sortBy, boolean ascending) {
        shadowOf(queue).clickMenuItem(R.id.menu_filter);
        ShadowActivity.IntentForResult request = shadowOf(queue).getNextStartedActivityForResult();
        // The queue opens its filter screen with request code 2003.
        assertEquals(2003, request.requestCode);
        ActTaskFilter screen = Robolectric.buildActivity(ActTaskFilter.class, request.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup statuses = screen.findViewById(R.id.llTaskFilterStatus);
        for (int status : toggledStatuses) {
            // Statuses are toggled by child index in their container, so 4 is the fifth child. A
            // click flips the current state rather than setting it.
            statuses.getChildAt(status).performClick();
        }
        ((CheckBox) screen.findViewById(R.id.cbTaskFilterDeleted)).setChecked(deleted);
        screen.findViewById(sortBy).performClick();
        ((CheckBox) screen.findViewById(R.id.cbTaskFilterAscending)).setChecked(ascending);
        screen.findViewById(R.id.btnApplyTaskFilter).performClick();
        assertTrue(screen.isFinishing());
        // Both the result code and the result intent are forwarded, since the chosen filter
        // travels in the intent.
        shadowOf(queue).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void theFilterChosenOnItsScreenDecidesTheRowsAndTheirOrder() throws Exception {
        TaskManagerQueueTest.signedInWithTaskPermissions();
        task("L-1", "Lock the vault", 0, 0);
        task("L-2", "Archive logs", 4, 0);
        task("L-3", "Zero the scales", 0, 1);
        TaskManagerQueueActivity queue = Robolectric.buildActivity(TaskManagerQueueActivity.class).setup().get();
        // By default: open to suspended tasks, not deleted (T-1 comes from the server).
        OnboardingFlow.await(() -> TaskManagerQueueTest.rows(queue, true).contains("T-1"));
        // By default L-1 (status 0, not deleted) shows, while L-2 (status 4) and L-3 (deleted) do
        // not.
        assertEquals("T-1  Check fire exits;L-1  Lock the vault;", TaskManagerQueueTest.rows(queue, true));

        filter(queue, new int[]{4}, true, R.id.rbTaskFilterSortName, true);
        OnboardingFlow.await(() -> TaskManagerQueueTest.rows(queue, true).contains("L-2"));
        // With status 4 and deleted tasks added, sorting by name ascending gives Archive, Check,
        // Lock, Zero.
        assertEquals("L-2  Archive logs;T-1  Check fire exits;L-1  Lock the vault;L-3  Zero the scales;", TaskManagerQueueTest.rows(queue, true));

        // The stored filter comes back on the screen; without "open", only the closed task is left.
        filter(queue, new int[]{0}, true, R.id.rbTaskFilterSortName, false);
        OnboardingFlow.await(() -> !TaskManagerQueueTest.rows(queue, true).contains("L-1"));
        // Once status 0 is toggled off, T-1, L-1 and L-3 drop out, leaving only L-2, even though
        // deleted tasks are still included.
        assertEquals("L-2  Archive logs;", TaskManagerQueueTest.rows(queue, true));
    }
}
