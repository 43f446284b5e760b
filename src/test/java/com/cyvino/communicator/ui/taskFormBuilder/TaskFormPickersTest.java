/*
 * Tests the due, assigned-to and repeat pickers, each its own activity. Clicking a form field
 * starts the picker for result; the test builds the picker from that intent, works it, copies its
 * result back to the form, and checks the form's text, view model and saved Couchbase Lite
 * document. newTask stores the form in a field that open, back, text and saveForm all read, so it
 * must be called first. Setup signs in with task permissions and resets WorkManager. Two tests
 * seed the main and task databases with documents the pickers list, and the last one follows a
 * repeat task through to the server's task list.
 */
package com.cyvino.communicator.ui.taskFormBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.MutableDocument;
import com.cyvino.communicator.R;
import com.cyvino.communicator.data.DataLayerTestSupport;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.ui.OnboardingFlow;
import com.cyvino.communicator.ui.taskmanager.TaskManagerQueueTest;
import com.cyvino.communicator.uicomponents.assignedToElement.ActAssignedTo;
import com.cyvino.communicator.uicomponents.dueComponent.ActAddEditDue;
import com.cyvino.communicator.utility.AppUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The due, assigned-to and repeat pickers, opened from the task form and handing their choice back to it. */
@RunWith(RobolectricTestRunner.class)
public class TaskFormPickersTest {

    @Rule
    public OnboardingFlow flow = new OnboardingFlow();

    /**
     * Set by newTask and read by every helper; JUnit builds a new instance per test, so no form
     * carries over.
     */
    private TaskActivity form;

    @Before
    public void setUp() throws Exception {
        // Reuses the queue test's signed-in state with task permissions, then gives WorkManager a
        // fresh start for the sync work saves may queue.
        TaskManagerQueueTest.signedInWithTaskPermissions();
        DataLayerTestSupport.freshWorkManager();
    }

    /**
     * false makes an event task, stored as taskEventDetails; true makes a 24/7 task. The empty
     * document id opens a new one.
     */
    private TaskActivity newTask(boolean is247) {
        form = Robolectric.buildActivity(TaskActivity.class, TaskActivity.createIntent(RuntimeEnvironment.getApplication(), is247, "")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    /** Clicks a field of the form and brings up the picker it starts. */
    private <T extends Activity> T open(int field, Class<T> picker, ShadowActivity.IntentForResult[] request) {
        form.findViewById(field).performClick();
        // The one-element array is an out parameter, so the caller can pass this request to back
        // after working the picker; each open overwrites it.
        request[0] = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(picker.getName(), request[0].intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(picker, request[0].intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Requires the picker to have finished itself, passes its result code and data to the form,
     * and idles so the form has handled them before the checks.
     */
    private void back(ShadowActivity.IntentForResult request, Activity picker) {
        assertTrue(picker.isFinishing());
        shadowOf(form).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /**
     * Fills the task name and saves from the menu; RESULT_OK shows the save went through.
     */
    private void saveForm(String name) {
        ((EditText) form.findViewById(R.id.etTaskName)).setText(name);
        shadowOf(form).clickMenuItem(R.id.menu_save_from_layout_activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    private static void store(Database database, String id, Map<String, Object> properties) throws Exception {
        // Seeds lookup data as a new document whose properties are exactly the given map.
        database.save(new MutableDocument(id).setData(properties));
    }

    @Test
    public void dueRelativeToTheEventIsSavedWithTheEventTask() throws Exception {
        newTask(false);
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        ActAddEditDue due = open(R.id.tvTaskDueDate, ActAddEditDue.class, request);
        TabLayout tabs = due.findViewById(R.id.tabLayoutActDue);
        // The due picker has four tabs; tab 1 sets a due relative to the event.
        assertEquals(4, tabs.getTabCount());
        tabs.getTabAt(1).select();
        ((EditText) due.findViewById(R.id.etDueEventTime)).setText("15");
        // Only the time is entered. The saved text below shows that the unit left at its default
        // is minutes and the side is "before".
        shadowOf(due).clickMenuItem(R.id.menu_save_from_layout_activity);
        back(request[0], due);
        // The form shows the short label, while the stored source_text spells it out in full.
        assertEquals("15 before", text(R.id.tvTaskDueDate));

        saveForm("Open the bar");
        // An event task is stored as taskEventDetails under the view model's device unique id.
        Document stored = CouchDataBaseManager.getInstance().getTaskDatabase()
                .getDocument(AppUtils.getDocumentId("taskEventDetails", form.viewModel.taskEventDetails.getDeviceUniqueId()));
        assertEquals("15 minutes before event start", stored.getString("source_text"));
        Map<String, Object> dueDetails = (Map<String, Object>) stored.toMap().get("due_details");
        assertEquals("event", dueDetails.get("source"));
        assertEquals("before", dueDetails.get("when"));

        // Opened again, the picker shows the due in force.
        due = open(R.id.tvTaskDueDate, ActAddEditDue.class, request);
        // Reopened, the picker restores tab 1 and the time 15 from the form's current due.
        assertEquals(1, ((TabLayout) due.findViewById(R.id.tabLayoutActDue)).getSelectedTabPosition());
        assertEquals("15", ((EditText) due.findViewById(R.id.etDueEventTime)).getText().toString());
    }

    @Test
    public void dueAfterAMarkerOrATaskNamesWhatItFollowsAndAnIncompleteDueIsRefused() throws Exception {
        Database main = CouchDataBaseManager.getInstance().getDatabase();
        // Maps facility 1 to event marker 5, "Doors open", which then becomes the only entry in
        // the marker spinner.
        store(main, "eventMarkerFacilityMapping-1", Map.of("documentType", "eventMarkerFacilityMapping", "facility_id", 1, "event_marker_id", 5, "is_deleted", 0));
        store(main, "eventMarker-5", Map.of("documentType", "eventMarker", "id", "5", "event_marker", "Doors open", "event_type_id", 1,
                "event_marker_mode", 0, "is_deleted", 0, "time_order", 1));
        // Seeds an existing event task in facility 1 and event 101. Its server id, "601" inside
        // _id, is what the due below records, not the device id 6001.
        store(CouchDataBaseManager.getInstance().getTaskDatabase(), "taskEventDetails-6001", Map.of("documentType", "taskEventDetails",
                "_id", Map.of("$oid", "601"), "device_unique_id", "6001", "task_number", "E-1", "task_name", "Open the gates",
                "facility_id", "1", "event_id", "101", "is_deleted", 0, "status_id", 0));
        newTask(false);
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        ActAddEditDue due = open(R.id.tvTaskDueDate, ActAddEditDue.class, request);
        TabLayout tabs = due.findViewById(R.id.tabLayoutActDue);
        tabs.getTabAt(2).select();
        Spinner markers = due.findViewById(R.id.spDueMarker);
        // The marker spinner fills asynchronously.
        OnboardingFlow.await(() -> markers.getCount() > 0);
        // Saving with a marker chosen but no time is refused: the picker stays open and shows
        // msg_due_incomplete.
        shadowOf(due).clickMenuItem(R.id.menu_save_from_layout_activity);
        assertFalse("no time after the marker yet", due.isFinishing());
        assertEquals(due.getString(R.string.msg_due_incomplete), ShadowToast.getTextOfLatestToast());
        // The only marker was selected without any tap.
        assertEquals("Doors open", markers.getSelectedItem());
        ((EditText) due.findViewById(R.id.etDueMarkerTime)).setText("10");
        shadowOf(due).clickMenuItem(R.id.menu_save_from_layout_activity);
        back(request[0], due);
        // The due records the marker's id and name, the time 10, and minutes as the default unit.
        assertEquals(Map.of("source", "marker", "marker_id", "5", "marker_name", "Doors open", "time", "10", "units", "minutes"),
                form.viewModel.dueDetails);

        due = open(R.id.tvTaskDueDate, ActAddEditDue.class, request);
        ((TabLayout) due.findViewById(R.id.tabLayoutActDue)).getTabAt(3).select();
        // Tab 3 sets a due relative to another task.
        Spinner tasks = due.findViewById(R.id.spDueTask);
        OnboardingFlow.await(() -> tasks.getCount() > 0);
        ((EditText) due.findViewById(R.id.etDueTaskTime)).setText("2");
        ((Spinner) due.findViewById(R.id.spDueTaskUnits)).setSelection(1);
        // Unit position 1 gives "hours"; task_id is taken from the task's _id, not its device
        // unique id.
        shadowOf(due).clickMenuItem(R.id.menu_save_from_layout_activity);
        back(request[0], due);
        assertEquals(Map.of("source", "task", "task_id", "601", "task_name", "Open the gates", "time", "2", "units", "hours"),
                form.viewModel.dueDetails);
    }

    @Test
    public void assignedToListsTheFacilitysTeamsDepartmentsAndDevices() throws Exception {
        // Seeds one team, one department with its facility mapping, and one communicator device
        // with its mapping, all in facility 1, so each of the three tabs lists one entry.
        Database main = CouchDataBaseManager.getInstance().getDatabase();
        store(main, "team-7", Map.of("documentType", "team", "id", "7", "team_name", "Night crew", "facility_id", "1", "is_deleted", 0));
        store(main, "departmentFacilityMapping-1", Map.of("documentType", "departmentFacilityMapping", "department_id", 1, "facility_id", "1"));
        store(main, "department-1", Map.of("documentType", "department", "id", "1", "department_name", "Security", "ims", 1, "communicator", 1, "is_deleted", 0));
        store(main, "communicatorFacilityMapping-1", Map.of("documentType", "communicatorFacilityMapping", "communicator_id", 1, "facility_id", "1", "is_deleted", 0));
        store(main, "communicator-1", Map.of("documentType", "communicator", "id", "1", "communicator_name", "Gate Tablet", "is_deleted", 0));
        newTask(false);
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        ActAssignedTo picker = open(R.id.tvTaskAssignedTo, ActAssignedTo.class, request);
        // The task form opens the picker with module id "8".
        assertEquals("8", picker.moduleId);
        assertEquals(3, picker.tabLayout.getTabCount());
        ListView[] pages = new ListView[3];
        // The pages are child fragments of the picker's first fragment and load asynchronously.
        // The wait looks them up again on each try and stops once all three exist and hold three
        // items between them.
        OnboardingFlow.await(() -> {
            List<androidx.fragment.app.Fragment> fragments = picker.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments();
            for (int i = 0; i < fragments.size() && i < 3; i++) {
                pages[i] = fragments.get(i).requireView().findViewById(R.id.lvAssignedTo);
            }
            return pages[2] != null && pages[0].getCount() + pages[1].getCount() + pages[2].getCount() == 3;
        });
        assertEquals("Night crew", pages[0].getItemAtPosition(0));
        assertEquals("Security", pages[1].getItemAtPosition(0));
        assertEquals("Gate Tablet", pages[2].getItemAtPosition(0));
        // Picks the team and the device and leaves the department unselected.
        pages[0].performItemClick(pages[0], 0, 0);
        pages[2].performItemClick(pages[2], 0, 0);
        shadowOf(picker).clickMenuItem(R.id.menu_selection_list_save);
        back(request[0], picker);
        // The label lists the choices in tab order, team first, then device.
        assertEquals("Night crew, Gate Tablet", text(R.id.tvTaskAssignedTo));

        saveForm("Sweep the stands");
        Map<String, Object> stored = CouchDataBaseManager.getInstance().getTaskDatabase()
                .getDocument(AppUtils.getDocumentId("taskEventDetails", form.viewModel.taskEventDetails.getDeviceUniqueId())).toMap();
        // Each choice is stored with its id, a type ("TEAMS" or "DEVICES") and its display name,
        // in the same order as the label.
        assertEquals(List.of(Map.of("id", "7", "type", "TEAMS", "value", "Night crew"), Map.of("id", "1", "type", "DEVICES", "value", "Gate Tablet")),
                stored.get("assigned_to"));
    }

    @Test
    public void repeatRuleNeedsTheDueDateAndTurnsTheTaskIntoARepeatTask() throws Exception {
        // A 24/7 task is needed here, since a task with a rule is stored as a repeat task.
        newTask(true);
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        RepeatElementActivity repeat = open(R.id.tvTaskRepeat, RepeatElementActivity.class, request);
        ((Spinner) repeat.findViewById(R.id.spRepeatFrequency)).setSelection(2);
        ((EditText) repeat.findViewById(R.id.etRepeatInterval)).setText("2");
        // Weekly (position 2) every 2 is refused while the form has no due date.
        shadowOf(repeat).clickMenuItem(R.id.menu_save_from_layout_activity);
        assertFalse("a rule starts at the due date, and there is none", repeat.isFinishing());
        // The refused picker is finished by hand, so back still has a finished activity to take a
        // result from.
        repeat.finish();
        back(request[0], repeat);

        // The due date, picked as a date and then a time.
        ActAddEditDue due = open(R.id.tvTaskDueDate, ActAddEditDue.class, request);
        // Keeps the due picker's request in its own local variable before back is called, since
        // later opens reuse request[0].
        ShadowActivity.IntentForResult dueRequest = request[0];
        // OnboardingFlow.pickDue picks a date and then a time on the due picker.
        OnboardingFlow.pickDue(due);
        back(dueRequest, due);
        // The due date is checked only by its leading characters, and the full value is printed if
        // the check fails.
        assertTrue(form.viewModel.dueDate, form.viewModel.dueDate.startsWith("2030-01-1"));

        repeat = open(R.id.tvTaskRepeat, RepeatElementActivity.class, request);
        // The repeat picker receives the form's due date as the start of its rule.
        assertEquals(form.viewModel.dueDate, repeat.dueDate);
        ((Spinner) repeat.findViewById(R.id.spRepeatFrequency)).setSelection(2);
        ((EditText) repeat.findViewById(R.id.etRepeatInterval)).setText("0");
        shadowOf(repeat).clickMenuItem(R.id.menu_save_from_layout_activity);
        // An interval of 0 is refused, and the picker stays open.
        assertFalse("every 0 weeks is no rule", repeat.isFinishing());
        ((EditText) repeat.findViewById(R.id.etRepeatInterval)).setText("2");
        shadowOf(repeat).clickMenuItem(R.id.menu_save_from_layout_activity);
        back(request[0], repeat);
        // The form labels the rule as the interval followed by the frequency.
        assertEquals("2 weekly", text(R.id.tvTaskRepeat));

        saveForm("Test the alarms");
        // With a rule, the task is saved under the repeatTaskDetails type, keyed by the 24/7
        // task's device unique id.
        Document stored = CouchDataBaseManager.getInstance().getTaskDatabase()
                .getDocument(AppUtils.getDocumentId("repeatTaskDetails", form.viewModel.task247Details.getDeviceUniqueId()));
        assertNotNull("a task with a rule is kept as a repeat task", stored);
        // scheduleData holds the frequency, the interval as a Long, and the due date as the start.
        // Both sides are copied into HashMaps so equality does not depend on the stored map's
        // class.
        assertEquals(new HashMap<>(Map.of("frequency", "weekly", "interval", 2L, "start_date", form.viewModel.dueDate)),
                new HashMap<>((Map<String, Object>) stored.toMap().get("scheduleData")));
        // Sent at once, it reaches the server, whose copy stays a repeat task on the device.
        Database tasks = CouchDataBaseManager.getInstance().getTaskDatabase();
        // is_sync turning 0 in the task database marks the send as done; the type is read again
        // afterwards.
        OnboardingFlow.await(() -> tasks.getDocument(stored.getId()).getInt("is_sync") == 0);
        assertEquals("repeatTaskDetails", tasks.getDocument(stored.getId()).getString("documentType"));
        // The server's answer for the 24/7 task list includes the new task's name.
        assertTrue(OnboardingFlow.serverAnswer("/task/get247Task").contains("Test the alarms"));
    }
}
