/*
 * Tests the sync-status screen end to end. Pending incidents, a request and a 24/7 task are saved
 * through the real data classes, the screen is opened from the dashboard drawer, and each row's
 * two text lines are read as "title | subtitle" strings. Filtering runs through the filter
 * activity and its result. Syncing is triggered from the menu and confirmed in the Couchbase Lite
 * documents. The class is the save callback for all three data sources, so any save error fails
 * the test. The second test opens a pending incident and checks that its form is shown read only.
 */
package com.cyvino.communicator.ui.syncStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.work.WorkManager;

import com.cyvino.communicator.R;
import com.cyvino.communicator.application.MyApplication;
import com.cyvino.communicator.data.DataLayerTestSupport;
import com.cyvino.communicator.data.incidentFormBuilder.models.FormData;
import com.cyvino.communicator.data.incidentFormBuilder.models.FormInfo;
import com.cyvino.communicator.data.incidents.IncidentDao;
import com.cyvino.communicator.data.incidents.IncidentDataSource;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.incidents.IncidentDetails;
import com.cyvino.communicator.data.incidents.IncidentLocalDataSource;
import com.cyvino.communicator.data.requests.RequestDataSource;
import com.cyvino.communicator.data.requests.RequestDetails;
import com.cyvino.communicator.data.requests.RequestLocalDataSource;
import com.cyvino.communicator.data.taskmanager.TaskDao;
import com.cyvino.communicator.data.taskmanager.TaskDataSource;
import com.cyvino.communicator.data.taskmanager.model.Task247Details;
import com.cyvino.communicator.ui.OnboardingFlow;
import com.cyvino.communicator.ui.incidentformbuilder.incidentform.ActNewIncident;
import com.cyvino.communicator.ui.incidentformbuilder.incidentform.ActNewIncidentTest;
import com.cyvino.communicator.ui.settings.SettingsTest;
import com.cyvino.communicator.ui.syncStatus.filter.ActSyncStatusFilter;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Expression;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The pending items, opened from the dashboard's drawer, filtered, then synced to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SyncStatusTest implements IncidentDataSource.OnIncidentSaveCallback, RequestDataSource.OnRequestSaveCallback,
        TaskDataSource.OnTaskSaveCallback {

    @Rule
    public OnboardingFlow flow = new OnboardingFlow();

    @Before
    public void setUp() throws Exception {
        // Each test starts from a freshly prepared device in event 101; the incidents and the
        // request saved below use that event id.
        DataLayerTestSupport.freshDeviceInEvent101();
    }

    @After
    public void tearDown() {
        // Cancels any WorkManager work still queued when a test ends, so it cannot run on into the
        // next test.
        WorkManager.getInstance(MyApplication.instance).cancelAllWork();
    }

    /**
     * Nothing is recorded on success; the rows the screen lists later show that the saves
     * happened.
     */
    @Override
    public void onSaveSuccessful() {
    }

    @Override
    public void onError() {
        // A failed save stops the test here, instead of showing up later as a missing row.
        throw new AssertionError("not saved");
    }

    /**
     * Builds an incident in facility 1, event 101 and department Security, which is why the
     * subtitles below begin with "Security". isSync and the media list set the pending state being
     * tested, and form 5 with empty data is attached under "primary_form".
     */
    private void saveIncident(String uniqueId, String type, String isSync, ArrayList<HashMap<String, Object>> media) {
        IncidentDetails incident = new IncidentDetails();
        incident.setIncidentDeviceUniqueId(uniqueId);
        incident.setFacilityId("1");
        incident.setEventId("101");
        incident.setStatus(1);
        incident.setIncidentTypeName(type);
        incident.setDepartmentName("Security");
        incident.setIsSync(isSync);
        incident.setUnSyncMediaList(media);
        FormInfo primaryForm = new FormInfo();
        primaryForm.setFormId("5");
        primaryForm.setFormData(new FormData());
        incident.getFormsMap().put("primary_form", primaryForm);
        new IncidentDao().saveIncidentInDB(incident, this);
    }

    /**
     * Reads each row by taking its text2 view and then finding text1 through text2's parent,
     * giving strings such as "Incident · Medical | Security · Waiting to sync".
     */
    private static List<String> rows(ActSyncStatus screen) throws InterruptedException {
        ListView list = screen.findViewById(R.id.listSyncStatus);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView inflates a new row each time, so every adapter
            // position is read, not only the rows on screen.
            TextView row = (TextView) list.getAdapter().getView(i, null, list).findViewById(android.R.id.text2);
            rows.add(((TextView) ((android.view.View) row.getParent()).findViewById(android.R.id.text1)).getText() + " | " + row.getText());
        }
        return rows;
    }

    /** Opens the filter from the menu, lets it be set, and hands its answer back to the list. */
    private static void filter(ActSyncStatus screen, int... boxes) {
        shadowOf(screen).clickMenuItem(R.id.menu_sync_filter);
        ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ActSyncStatusFilter.class.getName(), next.intent.getComponent().getClassName());
        ActSyncStatusFilter filter = Robolectric.buildActivity(ActSyncStatusFilter.class, next.intent).setup().get();
        for (int box : boxes) {
            filter.findViewById(box).performClick();
        }
        // With boxes ticked, Apply sends the choice back; with none, Clear is pressed, which the
        // test uses to restore the full list.
        filter.findViewById(boxes.length > 0 ? R.id.btnApply : R.id.btnSyncFilterClear).performClick();
        // The filter was built by the test rather than started for result, so its result code and
        // data are passed to the sync screen's result callback by hand.
        shadowOf(screen).receiveResult(next.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
    }

    @Test
    public void pendingItemsAreListedFilteredAndLeaveOnceSynced() throws Exception {
        // A media entry whose isSync is "2" is a failed upload. inc-2's record itself is synced
        // ("0"), so it is listed only for this media and shows "Media upload failed".
        HashMap<String, Object> failedUpload = new HashMap<>();
        failedUpload.put("id", "m1");
        failedUpload.put("isSync", "2");
        // inc-1's record is waiting ("1") and it has no media, so it shows "Waiting to sync".
        saveIncident("inc-1", "Medical", "1", new ArrayList<>());
        saveIncident("inc-2", "Fire", "0", new ArrayList<>(List.of(failedUpload)));
        RequestDetails request = new RequestDetails();
        request.setRequestDeviceUniqueId("req-1");
        request.setRequestTypeName("Wheelchair");
        request.setEventId("101");
        request.setIsSync("1");
        new RequestLocalDataSource().saveRequest(request, this);
        Task247Details task = new Task247Details();
        task.setDeviceUniqueId("dev-1");
        task.setTaskName("Replace bulbs");
        task.setAccountId("1");
        task.setFacilityId("1");
        task.setStatusId(1);
        // Tasks keep is_sync as an int, while incidents and requests use strings; the check after
        // syncing reads it with getInt.
        task.setIsSync(1);
        new TaskDao().save247Task(task, this);

        Intent intent = SettingsTest.fromDrawer(R.id.txtNavigationSyncStatus);
        assertEquals(ActSyncStatus.class.getName(), intent.getComponent().getClassName());
        ActSyncStatus screen = Robolectric.buildActivity(ActSyncStatus.class, intent).setup().get();
        // The list fills in asynchronously, so the test waits until all four pending items are in
        // the adapter.
        OnboardingFlow.await(() -> ((ListView) screen.findViewById(R.id.listSyncStatus)).getAdapter().getCount() == 4);
        List<String> rows = rows(screen);
        assertTrue(rows.toString(), rows.contains("Incident · Medical | Security · Waiting to sync"));
        assertTrue(rows.toString(), rows.contains("Incident · Fire | Security · Media upload failed"));
        assertTrue(rows.toString(), rows.contains("Request · Wheelchair | Waiting to sync"));
        assertTrue(rows.toString(), rows.contains("Task · Replace bulbs | Waiting to sync"));

        // Ticking Incidents and Record keeps only inc-1. inc-2 is an incident but its state is a
        // failed upload, and the request and the task are other kinds; kind and state must both
        // match.
        filter(screen, R.id.chkSyncFilterIncidents, R.id.chkSyncFilterRecord);
        assertEquals(List.of("Incident · Medical | Security · Waiting to sync"), rows(screen));
        filter(screen);
        assertEquals(4, rows(screen).size());

        // After Sync now, the waiting records leave the list, while the Fire incident stays and
        // still shows its failed media upload.
        shadowOf(screen).clickMenuItem(R.id.menu_sync_now);
        OnboardingFlow.await(() -> ((ListView) screen.findViewById(R.id.listSyncStatus)).getAdapter().getCount() == 1);
        assertEquals(List.of("Incident · Fire | Security · Media upload failed"), rows(screen));
        // The document id is the type, a hyphen and the device unique id. After syncing, the
        // incident's is_sync is "0" and its incident_id holds the digits from the server's reply.
        Document incident = CouchDataBaseManager.getInstance().getDatabase().getDocument("incidentDetails-inc-1");
        assertEquals("0", incident.getString("is_sync"));
        assertTrue("the server's id", incident.getString("incident_id").matches("\\d+"));
        // Tasks live in the separate task database, and there is_sync is the int 0 once synced.
        assertEquals(0, CouchDataBaseManager.getInstance().getTaskDatabase().getDocument("task247Details-dev-1").getInt("is_sync"));
    }

    /** A pending incident opens on its form, read only, as the incident queue opens one. */
    @Test
    public void aPendingIncidentOpensReadOnlyOnItsForm() throws Exception {
        // Reuses another test's account download to fill the database, including an incident
        // numbered INC-7 whose form has field e1.
        new ActNewIncidentTest().downloadTheAccountsData();
        Database database = CouchDataBaseManager.getInstance().getDatabase();
        // Queries by incident_no and takes the first column of the first row as the document id;
        // if the download brought no such incident, this throws.
        String documentId = new IncidentLocalDataSource().getIncidentsData(Expression.property("incident_no").equalTo(Expression.string("INC-7")),
                new ArrayList<>()).blockingGet().get(0).allResults().get(0).getString(0);
        // Setting is_sync to "1" makes the downloaded incident pending, so it becomes the single
        // row the screen lists.
        database.save(database.getDocument(documentId).toMutable().setString("is_sync", "1"));

        // The screen is built without the drawer's intent and still lists the pending incident.
        ActSyncStatus screen = Robolectric.buildActivity(ActSyncStatus.class).setup().get();
        ListView list = screen.findViewById(R.id.listSyncStatus);
        OnboardingFlow.await(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActNewIncident.class.getName(), opened.getComponent().getClassName());
        // The form is opened with the READ_ONLY_MODE action and the document id as an extra, then
        // fills field e1 asynchronously.
        assertEquals("READ_ONLY_MODE", opened.getAction());
        assertEquals(documentId, opened.getStringExtra("documentId"));
        ActNewIncident form = Robolectric.buildActivity(ActNewIncident.class, opened).setup().get();
        OnboardingFlow.await(() -> ActNewIncidentTest.field(form, "e1") != null);
        assertEquals("Sam Hill", ActNewIncidentTest.field(form, "e1").getTextEditText().getText().toString());
        // Read only shows as an edit text that cannot take focus.
        assertFalse(ActNewIncidentTest.field(form, "e1").getTextEditText().isFocusable());
    }
}
