/*
 * Creates a 24/7 task on TaskActivity with an empty document id, saves it from the menu, and reads
 * the stored document from the task database. It then reopens the activity with that id and checks
 * that the name is loaded and no change is flagged. The id comes from AppUtils.getDocumentId with
 * "task247Details" and the view model's device unique id, which links the save to the reopen.
 */
package com.cyvino.communicator.ui.taskFormBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.utility.AppUtils;
import com.couchbase.lite.Document;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A 24/7 task added on TaskActivity is saved to the task database and opens again from there. */
@RunWith(RobolectricTestRunner.class)
public class TaskActivityTest {

    @Test
    public void savedTaskIsStoredAndReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        // true asks for a 24/7 task, and the empty document id opens a new one.
        TaskActivity activity = Robolectric.buildActivity(TaskActivity.class, TaskActivity.createIntent(context, true, "")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.etTaskName)).setText("Replace bulbs");
        // Typing a name alone marks the view model as changed.
        assertTrue(activity.viewModel.hasChanges);

        shadowOf(activity).clickMenuItem(R.id.menu_save_from_layout_activity);
        // Idles the main looper so the save and the finish have run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String documentId = AppUtils.getDocumentId("task247Details", activity.viewModel.task247Details.getDeviceUniqueId());
        Document stored = CouchDataBaseManager.getInstance().getTaskDatabase().getDocument(documentId);
        assertEquals("Replace bulbs", stored.getString("task_name"));
        // A task saved on the device gets the task_number "####".
        assertEquals("####", stored.getString("task_number"));

        TaskActivity reopened = Robolectric.buildActivity(TaskActivity.class, TaskActivity.createIntent(context, true, documentId)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Replace bulbs", ((EditText) reopened.findViewById(R.id.etTaskName)).getText().toString());
        // Filling the fields from the stored document does not count as a change.
        assertEquals(false, reopened.viewModel.hasChanges);
    }
}
