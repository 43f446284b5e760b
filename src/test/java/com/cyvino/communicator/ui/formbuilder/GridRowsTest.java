/*
 * Drives the incident form's grid sections in Robolectric after the account data download, then
 * checks what reaches the server and the Couchbase Lite store. Each test opens the downloaded
 * incident and clicks a section's add button or a listed row. open() builds the screen that the
 * form started for a result, fields are filled through their view tags, the screen is saved from
 * its menu, and answer() hands its result back to the form. Saving the incident queues work tagged
 * with the incident's document id, and uploadedRows waits for that work to finish before it reads
 * INC-7 back from the server. The @After cancels all WorkManager work so nothing queued by one
 * test runs during the next.
 */
package com.cyvino.communicator.ui.formbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.cyvino.communicator.BuildConfig;
import com.cyvino.communicator.R;
import com.cyvino.communicator.application.MyApplication;
import com.cyvino.communicator.data.incidents.associatedPerson.AssociatedPersonDetails;
import com.cyvino.communicator.data.incidents.associatedPerson.IncidentAssociatedPersonMapping;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.ui.OnboardingFlow;
import com.cyvino.communicator.ui.incidentformbuilder.incidentform.ActNewIncident;
import com.cyvino.communicator.ui.incidentformbuilder.incidentform.ActNewIncidentTest;
import com.cyvino.communicator.ui.incidentformbuilder.incidentform.associatedPerson.ActAddEditAPGridItem;
import com.cyvino.communicator.ui.incidentformbuilder.incidentform.associatedPerson.facilityMultiSelect.ActFacilityMultiSelect;
import com.cyvino.communicator.uicomponents.widgets.TextFieldElement;
import com.cyvino.communicator.utility.StringSanitizer;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Expression;
import com.couchbase.lite.Meta;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.SelectResult;
import com.fasterxml.jackson.databind.ObjectMapper;

import app.common.core.screens.itemlist.ItemListFragment;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rows of the incident form's grid sections against the server stand-in, after the data
 * download: a row added, viewed and edited on ActAddEditGridItem; an associated person with its
 * facilities on ActAddEditAPGridItem; both saved with the incident, the person synced back by the
 * associated-person worker.
 */
@RunWith(RobolectricTestRunner.class)
public class GridRowsTest {

    @Rule
    public OnboardingFlow flow = new OnboardingFlow();

    /**
     * Runs before every test, so each one starts from the downloaded account data, whose incident
     * lists the row "09:40, 72".
     */
    @Before
    public void downloadTheAccountsData() throws Exception {
        OnboardingFlow.downloadTheAccountsData();
    }

    @After
    public void stopTheWork() {
        // Cancels uploads and syncs still queued, so they cannot finish inside a later test and
        // change what it reads.
        WorkManager.getInstance(MyApplication.instance).cancelAllWork();
    }

    private static void idle() {
        // Runs the main looper's queued tasks, so posted UI work such as delivered results and
        // list redraws is done before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextFieldElement field(Activity screen, String key) {
        // A form field carries its key, such as "pulse", as its view tag; the result is null when
        // no field has that tag.
        return screen.getWindow().getDecorView().findViewWithTag(key);
    }

    private static void type(Activity screen, String key, String text) {
        // Sets the text directly on the field's edit text, which stands for the user typing it.
        field(screen, key).getTextEditText().setText(text);
    }

    /**
     * Returns the first view whose text contains the given text, ignoring case as
     * FIND_VIEWS_WITH_TEXT does, or null; the tests read null as "not listed".
     */
    private static TextView line(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : (TextView) found.get(0);
    }

    /** The add button of the form's n-th grid section. */
    private static View addButton(Activity screen, int section) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(R.string.label_add_row), View.FIND_VIEWS_WITH_TEXT);
        // Sections are counted in view-tree order of the add-row labels, so index 0 is the first
        // grid section; an index past the last section throws.
        return found.get(section);
    }

    /** Opens the screen that the form started for a result, and hands its answer back. */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // Consumes the next launch the shadow recorded and checks its target before building that
        // activity with the same intent, so the extras the form set reach the screen.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views exist before
        // fields are looked up.
        T screen = Robolectric.buildActivity(type, started.intent).setup().get();
        idle();
        return screen;
    }

    private static void answer(Activity from, Activity screen) {
        // Only a screen that has called finish can be answered; its result code and intent are
        // delivered to the opener, and idling lets the opener redraw its list.
        assertTrue(screen.isFinishing());
        shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> uploadedRows(String documentId, String section) throws Exception {
        // Waits for the first work item tagged with the document id to reach a finished state;
        // reading the server earlier could return the rows from before the save.
        OnboardingFlow.await(() -> {
            try {
                List<WorkInfo> work = WorkManager.getInstance(MyApplication.instance).getWorkInfosByTag(documentId).get();
                return !work.isEmpty() && work.get(0).getState().isFinished();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The whole incident list comes back as JSON from SERVER_URL + "/Incident"; a section's
        // rows sit under data[].forms.primary_form.formData[section] of the entry whose
        // incident_no is "INC-7".
        Map<String, Object> reply = new ObjectMapper().readValue(new URL(BuildConfig.SERVER_URL + "/Incident"), Map.class);
        for (Map<String, Object> incident : (List<Map<String, Object>>) reply.get("data")) {
            if ("INC-7".equals(incident.get("incident_no"))) {
                Map<String, Object> form = (Map<String, Object>) ((Map<String, Object>) incident.get("forms")).get("primary_form");
                return (List<Map<String, Object>>) ((Map<String, Object>) form.get("formData")).get(section);
            }
        }
        // Fails the test rather than returning null when no INC-7 is in the reply.
        throw new AssertionError("the stand-in has no INC-7");
    }

    /**
     * Selects the ids of all documents whose documentType equals the given value, then loads each
     * full document as a map; the query has no ordering clause.
     */
    private static List<Map<String, Object>> stored(String documentType) throws Exception {
        Database database = CouchDataBaseManager.getInstance().getDatabase();
        List<Map<String, Object>> documents = new ArrayList<>();
        for (Result result : QueryBuilder.select(SelectResult.expression(Meta.id)).from(DataSource.database(database))
                .where(Expression.property("documentType").equalTo(Expression.string(documentType))).execute()) {
            documents.add(database.getDocument(result.getString(0)).toMap());
        }
        return documents;
    }

    @Test
    public void aGridRowIsAddedViewedAndEditedThenSavedWithTheIncident() throws Exception {
        ActNewIncident incident = ActNewIncidentTest.openDownloadedIncident(null);
        // The downloaded row of this section is listed with its time and pulse joined by ", ".
        assertNotNull("the stored row is listed", line(incident, "09:40, 72"));

        // Section 0 is the grid whose editor is titled "Vitals".
        addButton(incident, 0).performClick();
        ActAddEditGridItem row = open(incident, ActAddEditGridItem.class);
        assertEquals("Vitals", row.getSupportActionBar().getTitle());
        shadowOf(row).clickMenuItem(R.id.menu_save_from_layout_activity);
        // A save with every field empty leaves the editor open, because vital_time is required.
        assertFalse("the time is required", row.isFinishing());
        type(row, "vital_time", "10:05");
        type(row, "pulse", "80");
        shadowOf(row).clickMenuItem(R.id.menu_save_from_layout_activity);
        answer(incident, row);
        // Clicking the new listed row opens the editor again with that row's values.
        line(incident, "10:05, 80").performClick();

        row = open(incident, ActAddEditGridItem.class);
        assertEquals("80", field(row, "pulse").getTextEditText().getText().toString());
        type(row, "pulse", "92");
        // A back press with a changed pulse asks first; the negative button keeps the editor open,
        // and the save that follows stores 92.
        row.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse("a changed row asks before it is discarded", row.isFinishing());
        shadowOf(row).clickMenuItem(R.id.menu_save_from_layout_activity);
        answer(incident, row);
        assertNotNull(line(incident, "10:05, 92"));

        // Saving the incident finishes the form with a result intent whose documentId extra is the
        // tag of its upload work.
        shadowOf(incident).clickMenuItem(R.id.menu_save_from_layout_activity);
        idle();
        List<Map<String, Object>> rows = uploadedRows(shadowOf(incident).getResultIntent().getStringExtra("documentId"), "s4");
        // The downloaded row stays first and the added row comes second, carrying the edited
        // pulse.
        assertEquals(2, rows.size());
        assertEquals("92", rows.get(1).get("pulse"));
    }

    @Test
    public void aRowOfAReadOnlyIncidentOpensForViewingOnly() throws Exception {
        // READ_ONLY_MODE hides the add button, but listed rows can still be opened.
        ActNewIncident incident = ActNewIncidentTest.openDownloadedIncident("READ_ONLY_MODE");
        assertEquals(View.GONE, incident.findViewById(R.id.btnAddGridRow).getVisibility());
        line(incident, "09:40, 72").performClick();
        ActAddEditGridItem row = open(incident, ActAddEditGridItem.class);
        // The menu is rebuilt and the looper idled, so the save item's visibility reflects the
        // read-only mode before it is checked.
        row.invalidateOptionsMenu();
        idle();
        assertFalse(row.menu.findItem(R.id.menu_save_from_layout_activity).isVisible());
        assertFalse(field(row, "pulse").getTextEditText().isFocusable());
        row.onBackPressed();
        // With nothing editable, back finishes the editor without a discard question.
        assertTrue("back closes at once", row.isFinishing());
    }

    @Test
    public void anAssociatedPersonWithItsFacilitiesIsSavedWithTheIncidentAndSyncedBackByTheWorker() throws Exception {
        ActNewIncident incident = ActNewIncidentTest.openDownloadedIncident(null);
        // Section 1 is the grid whose editor is titled "Associated persons".
        addButton(incident, 1).performClick();
        ActAddEditAPGridItem person = open(incident, ActAddEditAPGridItem.class);
        assertEquals("Associated persons", person.getSupportActionBar().getTitle());
        type(person, "first_name", "Jo");
        type(person, "last_name", "Park");
        type(person, "inc_asso_description", "Witness");
        // The facility field starts ActFacilityMultiSelect for a result from the person screen, so
        // results are handed back in two steps: facilities to person, then person to incident.
        field(person, "facility").getTextEditText().performClick();
        ActFacilityMultiSelect facilities = open(person, ActFacilityMultiSelect.class);
        ListView list = facilities.findViewById(R.id.listSelection);
        assertEquals("North Park", list.getAdapter().getItem(1));
        // Checking item 1 ("North Park") and applying returns that choice, which the person screen
        // shows as the field's text.
        list.setItemChecked(1, true);
        facilities.findViewById(R.id.btnApply).performClick();
        answer(person, facilities);
        assertEquals("North Park", field(person, "facility").getTextEditText().getText().toString());
        shadowOf(person).clickMenuItem(R.id.menu_save_from_layout_activity);
        answer(incident, person);
        assertNotNull(line(incident, "Jo Park"));

        shadowOf(incident).clickMenuItem(R.id.menu_save_from_layout_activity);
        idle();
        // The person is the first row of section s5 on the server; its facility is a list of maps
        // whose id, decrypted with StringSanitizer, is "2".
        Map<String, Object> row = uploadedRows(shadowOf(incident).getResultIntent().getStringExtra("documentId"), "s5").get(0);
        assertEquals("Jo", row.get("first_name"));
        assertEquals("Witness", row.get("inc_asso_description"));
        assertEquals("2", StringSanitizer.decrypt(String.valueOf(((Map<?, ?>) ((List<?>) row.get("facility")).get(0)).get("id"))));
        // After the upload, the local person document holds associated_person_id "1" from the
        // server's reply.
        assertEquals("the stand-in's id is stored with the person", "1", stored(AssociatedPersonDetails.DOCUMENT_TYPE).get(0).get("associated_person_id"));

        // The persons leave the device, and the queue's refresh brings them back.
        Database database = CouchDataBaseManager.getInstance().getDatabase();
        // Deletes every person and incident-person mapping document, using each document's
        // documentId field as its key, so only a sync can bring them back.
        for (String type : new String[]{AssociatedPersonDetails.DOCUMENT_TYPE, IncidentAssociatedPersonMapping.DOCUMENT_TYPE}) {
            for (Map<String, Object> document : stored(type)) {
                database.delete(database.getDocument(String.valueOf(document.get("documentId"))));
            }
        }
        // The item list's refresh starts the sync, and the wait ends once at least one mapping
        // document is stored again.
        new ItemListFragment().refresh();
        OnboardingFlow.await(() -> {
            try {
                return !stored(IncidentAssociatedPersonMapping.DOCUMENT_TYPE).isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Reopening the incident lists "Jo Park" again, which comes only from the synced
        // documents.
        assertNotNull("the synced person is the incident's again", line(ActNewIncidentTest.openDownloadedIncident(null), "Jo Park"));
    }
}
