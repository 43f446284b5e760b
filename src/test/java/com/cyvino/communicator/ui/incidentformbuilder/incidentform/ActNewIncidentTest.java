/*
 * Drives the incident screen under Robolectric after the account data download. Each screen is
 * built from the intent its predecessor started, and its fields are found by their element tag.
 * The tests click menu items and dialog buttons and idle the main looper after each step so that
 * posted work has run. A saved incident is checked twice: in its local Couchbase document, and on
 * the server, where uploaded() first waits for every WorkManager job tagged with the document id
 * to finish and then matches the server's incident list by incident_unique_id.
 * openDownloadedIncident stores the handover in the document's IncidentDetailLiveData before the
 * activity is built.
 */
package com.cyvino.communicator.ui.incidentformbuilder.incidentform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.cyvino.communicator.BuildConfig;
import com.cyvino.communicator.R;
import com.cyvino.communicator.application.MyApplication;
import com.cyvino.communicator.base.usecase.BaseEntity;
import com.cyvino.communicator.data.incidentFormBuilder.IncidentFormDao;
import com.cyvino.communicator.data.incidentType.IncidentTypeDao;
import com.cyvino.communicator.data.incidents.IncidentDetails;
import com.cyvino.communicator.data.incidents.IncidentLocalDataSource;
import com.cyvino.communicator.data.incidents.live_data.IncidentDetailLiveData;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.ui.OnboardingFlow;
import com.cyvino.communicator.ui.home.ActDashboard;
import com.cyvino.communicator.ui.incident_types.ActSelectIncidentTypes;
import com.cyvino.communicator.ui.incidentformbuilder.selectform.ActSelectForm;
import com.cyvino.communicator.uicomponents.widgets.RadioButtonElement;
import com.cyvino.communicator.uicomponents.widgets.TextFieldElement;
import com.cyvino.communicator.utility.StringSanitizer;
import com.cyvino.messaging.services.ServiceSocketIO;
import com.couchbase.lite.Document;
import com.couchbase.lite.Expression;
import com.couchbase.lite.Result;

import app.common.core.screens.itemlist.ItemListFragment;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The incident screen against the server stand-in, after the data download: a new incident
 * reported from the incident type choice, an incident edited, and one approved.
 */
@RunWith(RobolectricTestRunner.class)
public class ActNewIncidentTest {

    @Rule
    public OnboardingFlow flow = new OnboardingFlow();

    /**
     * Runs before every test, so each test starts with the account data downloaded; the tests rely
     * on it, for example on the incident type list holding two entries and on INC-7 being stored.
     */
    @Before
    public void downloadTheAccountsData() throws Exception {
        OnboardingFlow.downloadTheAccountsData();
    }

    @After
    public void stopTheWork() {
        // Cancels any WorkManager work a test left queued, such as uploads, so that it cannot
        // finish during the next test.
        WorkManager.getInstance(MyApplication.instance).cancelAllWork();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so that work posted by clicks and lifecycle
        // calls, such as a dialog being shown, has happened before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /** The screen that picking the incident type at position starts, from the incident type list. */
    private static Intent incidentTypePicked(int position) throws Exception {
        ActSelectIncidentTypes types = Robolectric.buildActivity(ActSelectIncidentTypes.class).setup().get();
        ListView list = types.findViewById(R.id.listSelection);
        // The list fills asynchronously, so the click waits until both types are listed; in these
        // tests position 0 starts ActNewIncident and position 1 starts ActSelectForm.
        OnboardingFlow.await(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, position, position);
        // Returns the intent rather than a built screen, so that each caller builds the activity
        // it expects, some of them through an ActivityController for lifecycle steps.
        return shadowOf(types).getNextStartedActivityForResult().intent;
    }

    public static TextFieldElement field(Activity screen, String elementId) {
        // Form elements carry their element id as view tag; the result is null when no element has
        // that id, which one assertion relies on.
        return screen.getWindow().getDecorView().findViewWithTag(elementId);
    }

    private static void type(Activity screen, String elementId, String text) {
        // Sets the text straight on the inner EditText, without focus or key events.
        field(screen, elementId).getTextEditText().setText(text);
    }

    /** Waits until the sync workers have uploaded the incident, then reads it back from the stand-in. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> uploaded(String documentId) throws Exception {
        // The condition holds only once at least one job carries the document id as tag and every
        // such job is finished, succeeded or not; an empty list keeps waiting, since the job may
        // not be enqueued yet.
        OnboardingFlow.await(() -> {
            try {
                List<WorkInfo> work = WorkManager.getInstance(MyApplication.instance).getWorkInfosByTag(documentId).get();
                return !work.isEmpty() && work.stream().allMatch(info -> info.getState().isFinished());
            } catch (Exception e) {
                // Future.get throws checked exceptions that cannot leave the lambda, so they are
                // rethrown as an AssertionError that fails the test.
                throw new AssertionError(e);
            }
        });
        // The server is searched by incident_unique_id, which is read from the local document.
        String uniqueId = CouchDataBaseManager.getInstance().getDatabase().getDocument(documentId).getString("incident_unique_id");
        // Fetches the server's whole incident list from /Incident and expects the entries under
        // "data".
        Map<String, Object> reply = new ObjectMapper().readValue(new URL(BuildConfig.SERVER_URL + "/Incident"), Map.class);
        for (Map<String, Object> incident : (List<Map<String, Object>>) reply.get("data")) {
            if (uniqueId.equals(incident.get("incident_unique_id"))) {
                return incident;
            }
        }
        throw new AssertionError("the stand-in has no incident " + uniqueId);
    }

    @SuppressWarnings("unchecked")
    static Object formValue(Map<String, Object> incident, String key) {
        // Server incidents keep the form answers under forms.primary_form.formData; if any level
        // is missing, the casts and lookups throw.
        Map<String, Object> primary = (Map<String, Object>) ((Map<String, Object>) incident.get("forms")).get("primary_form");
        return ((Map<String, Object>) primary.get("formData")).get(key);
    }

    /** Opens the downloaded incident INC-7 the way the incident queue hands it over. */
    public static ActNewIncident openDownloadedIncident(String action) throws Exception {
        // Queries the local incidents whose incident_no is INC-7 and takes the first column of the
        // first row as the document id; this throws if the download stored no INC-7.
        String documentId = new IncidentLocalDataSource().getIncidentsData(Expression.property("incident_no").equalTo(Expression.string("INC-7")),
                new ArrayList<>()).blockingGet().get(0).allResults().get(0).getString(0);
        IncidentDetails incident = new IncidentLocalDataSource().loadIncidentDetails(documentId).blockingFirst();
        // The handover carries the details, the type for the incident's type id, and the form
        // incident_form-f1, under the keys incidentDetails, incidentType and incident_form.
        HashMap<String, Object> handover = new HashMap<>();
        handover.put("incidentDetails", incident);
        handover.put("incidentType", new IncidentTypeDao().getIncidentType(incident.getIncidentTypeId()));
        handover.put("incident_form", new IncidentFormDao().getSelectedIncidentForm("incident_form-f1").blockingFirst());
        IncidentDetailLiveData.getInstance(documentId).incidentDetailLiveDataListener.setData(handover);
        // The action, which is null or READ_ONLY_MODE in these tests, goes on the intent that
        // createIntent builds for the document id.
        ActNewIncident screen = Robolectric.buildActivity(ActNewIncident.class,
                ActNewIncident.createIntent(RuntimeEnvironment.getApplication(), false, documentId).setAction(action)).setup().get();
        idle();
        return screen;
    }

    @Test
    public void theQueueStartsANewIncidentOpensARowsIncidentAndItsRefreshFetchesTheServersNewOnes() throws Exception {
        ServiceController<ServiceSocketIO> socketService = OnboardingFlow.bindSocketService();
        ActDashboard dashboard = Robolectric.buildActivity(ActDashboard.class).setup().get();
        // Switching the bottom navigation to incidents brings up the list fragment whose ListView
        // is looked up next.
        dashboard.bottomNavigation.setSelectedItemId(R.id.navigation_incidents);
        idle();
        ListView list = dashboard.findViewById(R.id.listSelection);
        // The adapter may still be null before the fragment has loaded, hence the null check ahead
        // of the count of two downloaded incidents.
        OnboardingFlow.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        dashboard.findViewById(R.id.fabAddIncident).performClick();
        assertEquals("the add button reports a new incident", ActSelectIncidentTypes.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        // Row 0 is INC-7, so the screen opened from it shows that number in its title and Sam Hill
        // in e1.
        list.performItemClick(null, 0, 0);
        ActNewIncident screen = Robolectric.buildActivity(ActNewIncident.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        idle();
        assertEquals(screen.getString(R.string.title_incident_no) + "INC-7", screen.getSupportActionBar().getTitle());
        assertEquals("Sam Hill", field(screen, "e1").getTextEditText().getText().toString());

        // An incident reported elsewhere reaches the server.
        assertEquals(201, OnboardingFlow.sendToServer("PUT", "/Incident", "{\"facility_id\": \"" + StringSanitizer.encrypt("1") + "\", \"event_id\": \""
                + StringSanitizer.encrypt("101") + "\", \"incident_unique_id\": \"90\", \"incident_type_name\": \"Lost Property\", \"status\": 1}").getResponseCode());
        ((ItemListFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.flContentView)).refresh();
        OnboardingFlow.await(() -> list.getAdapter().getCount() == 3);
        assertEquals("Lost Property", ((Result) list.getAdapter().getItem(0)).getString("incident_type_name"));
        // Destroys the socket service bound at the start of this test.
        socketService.destroy();
    }

    @Test
    public void aNewIncidentIsRefusedWithARequiredFieldEmptyThenSavedAndUploaded() throws Exception {
        ActSelectIncidentTypes types = Robolectric.buildActivity(ActSelectIncidentTypes.class).setup().get();
        ListView list = types.findViewById(R.id.listSelection);
        OnboardingFlow.await(() -> list.getAdapter().getCount() == 2);
        // The type list shows the department in parentheses, while the screen title shows only
        // "Medical Emergency" and the stored document gets department_name "Medical".
        assertEquals("Medical Emergency (Medical)", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult opened = shadowOf(types).getNextStartedActivityForResult();
        assertEquals(ActNewIncident.class.getName(), opened.intent.getComponent().getClassName());

        ActNewIncident screen = Robolectric.buildActivity(ActNewIncident.class, opened.intent).setup().get();
        idle();
        assertEquals("Medical Emergency", screen.getSupportActionBar().getTitle());
        assertEquals(4, screen.tabLayout.getTabCount());
        assertNull("the control room's field is not on a device", field(screen, "e4"));
        // Saving with the required e1 still empty shows a toast naming Patient name and keeps the
        // screen open.
        shadowOf(screen).clickMenuItem(R.id.menu_save_from_layout_activity);
        idle();
        assertEquals(screen.getString(R.string.validation_msg_please_select_field_name) + " Patient name", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        type(screen, "e1", "Alex Kim");
        // Tapping e2 starts a picker for result with its options in FIELD_OPTION; the first option
        // is handed back as SELECTED_FIELD_OPTION without building the picker.
        field(screen, "e2").getTextEditText().performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        ArrayList<BaseEntity> priorities = (ArrayList<BaseEntity>) picker.intent.getSerializableExtra("FIELD_OPTION");
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("SELECTED_FIELD_OPTION", priorities.get(0)));
        ((RadioButtonElement) screen.getWindow().getDecorView().findViewWithTag("e5")).findViewById(2).performClick();
        shadowOf(screen).clickMenuItem(R.id.menu_save_from_layout_activity);
        idle();
        // The save of a new incident asks for confirmation, and the positive button confirms it.
        answer(DialogInterface.BUTTON_POSITIVE);

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String documentId = shadowOf(screen).getResultIntent().getStringExtra("documentId");
        Document stored = CouchDataBaseManager.getInstance().getDatabase().getDocument(documentId);
        assertEquals("Medical", stored.getString("department_name"));
        Map<String, Object> incident = uploaded(documentId);
        assertEquals("the chosen event's", "101", incident.get("event_id"));
        assertEquals("Alex Kim", formValue(incident, "e1"));
        // The e2 answer is uploaded under the key priority, as a list whose first entry's name
        // equals the picked option's value.
        assertEquals(priorities.get(0).getValue(), ((Map<?, ?>) ((List<?>) formValue(incident, "priority")).get(0)).get("name"));
        assertEquals("No", ((Map<?, ?>) ((List<?>) formValue(incident, "e5")).get(0)).get("name"));
        // The server's _id comes back through StringSanitizer.encrypt; after decrypt, the local
        // incident_id must equal it and incident_no must be "INC-" followed by it.
        String id = StringSanitizer.decrypt(String.valueOf(incident.get("_id")));
        assertEquals("the stand-in's id is stored", id, CouchDataBaseManager.getInstance().getDatabase().getDocument(documentId).getString("incident_id"));
        assertEquals("and the number it gave", "INC-" + id, CouchDataBaseManager.getInstance().getDatabase().getDocument(documentId).getString("incident_no"));

        // Feeds the new incident's result back to the type choice that started it for result.
        shadowOf(types).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertTrue("the type choice closes with the incident's answer", types.isFinishing());
    }

    @Test
    public void aNewIncidentLeftByBackIsKeptAsADraftOnTheDevice() throws Exception {
        ActNewIncident screen = Robolectric.buildActivity(ActNewIncident.class, incidentTypePicked(0)).setup().get();
        idle();
        type(screen, "e1", "Alex Kim");

        // Back on an edited new incident asks first; the positive answer keeps the incident as a
        // draft, with is_draft 1 in the result and in the document, and it queues no upload work.
        screen.onBackPressed();
        idle();
        answer(DialogInterface.BUTTON_POSITIVE);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("is_draft", 0));
        String documentId = shadowOf(screen).getResultIntent().getStringExtra("documentId");
        assertEquals(1, CouchDataBaseManager.getInstance().getDatabase().getDocument(documentId).getInt("is_draft"));
        assertTrue("a draft is not uploaded", WorkManager.getInstance(MyApplication.instance).getWorkInfosByTag(documentId).get().isEmpty());
    }

    @Test
    public void textTypedInANewIncidentIsKeptWhenTheScreenIsRestoredFromItsSavedState() throws Exception {
        ActivityController<ActNewIncident> controller = Robolectric.buildActivity(ActNewIncident.class, incidentTypePicked(0)).setup();
        idle();
        type(controller.get(), "e1", "Alex Kim");

        Bundle state = new Bundle();
        // The saved Bundle goes through a Parcel round trip, as after the process is killed, so
        // only parcelable state survives; the new screen gets the same intent and the restored
        // Bundle.
        controller.pause().stop().saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle kept = Bundle.CREATOR.createFromParcel(parcel);
        controller.destroy();
        ActNewIncident back = Robolectric.buildActivity(ActNewIncident.class, controller.getIntent()).setup(kept).get();
        idle();
        assertEquals("Alex Kim", field(back, "e1").getTextEditText().getText().toString());
    }

    @Test
    public void anIncidentTypeWithSeveralFormsOpensTheChosenForm() throws Exception {
        // Type 1 has several forms, so picking it starts the form choice instead of the incident
        // screen.
        Intent formChoice = incidentTypePicked(1);
        assertEquals(ActSelectForm.class.getName(), formChoice.getComponent().getClassName());

        ActSelectForm forms = Robolectric.buildActivity(ActSelectForm.class, formChoice).setup().get();
        idle();
        ListView formList = forms.findViewById(R.id.listSelection);
        assertEquals("Follow-up", formList.getAdapter().getItem(1));
        // The form at position 1, "Follow-up", becomes the subtitle and brings element o1 onto the
        // form.
        formList.performItemClick(null, 1, 1);
        ActNewIncident screen = Robolectric.buildActivity(ActNewIncident.class, shadowOf(forms).getNextStartedActivityForResult().intent).setup().get();
        idle();
        assertEquals("Follow-up", screen.getSupportActionBar().getSubtitle());
        assertNotNull(field(screen, "o1"));
    }

    @Test
    public void backOnTheFormChoiceAsksBeforeClosingAfterTheScreenIsRecreated() throws Exception {
        ActivityController<ActSelectForm> forms = Robolectric.buildActivity(ActSelectForm.class, incidentTypePicked(1)).setup();
        idle();

        // Recreating first checks that the back confirmation still works on the recreated
        // activity; the positive answer closes it with RESULT_CANCELED.
        forms.recreate();
        idle();
        forms.get().onBackPressed();
        idle();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(forms.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(forms.get()).getResultCode());
    }

    @Test
    public void anEditedIncidentAsksBeforeDiscardingThenIsSavedAndUploaded() throws Exception {
        ActNewIncident screen = openDownloadedIncident(null);
        // INC-7 opened without a changed event keeps the limited info banner hidden.
        assertEquals(View.GONE, screen.limitedInfoBanner.getVisibility());
        assertEquals("Sam Hill", field(screen, "e1").getTextEditText().getText().toString());
        type(screen, "e1", "Sam Hillman");

        screen.onBackPressed();
        idle();
        // The negative answer on the discard question leaves the edit open.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse("no stays on the incident", screen.isFinishing());

        // Saving an edited incident closes the screen with no confirmation dialog and reports
        // isChanged in the result.
        shadowOf(screen).clickMenuItem(R.id.menu_save_from_layout_activity);
        idle();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("isChanged", false));
        String documentId = shadowOf(screen).getResultIntent().getStringExtra("documentId");
        assertEquals("Sam Hillman", formValue(uploaded(documentId), "e1"));
    }

    @Test
    public void aStoredRadioAnswerChangedToTheOtherOptionIsSavedAndUploaded() throws Exception {
        ActNewIncident screen = openDownloadedIncident(null);
        // Clicking id 1 of e5 uploads "Yes"; reopening INC-7 gives the same document id, so the
        // second upload is read back through the same documentId.
        screen.getWindow().getDecorView().findViewWithTag("e5").findViewById(1).performClick();
        shadowOf(screen).clickMenuItem(R.id.menu_save_from_layout_activity);
        idle();
        String documentId = shadowOf(screen).getResultIntent().getStringExtra("documentId");
        assertEquals("Yes", ((Map<?, ?>) ((List<?>) formValue(uploaded(documentId), "e5")).get(0)).get("name"));

        screen = openDownloadedIncident(null);
        screen.getWindow().getDecorView().findViewWithTag("e5").findViewById(2).performClick();
        shadowOf(screen).clickMenuItem(R.id.menu_save_from_layout_activity);
        idle();
        assertEquals("No", ((Map<?, ?>) ((List<?>) formValue(uploaded(documentId), "e5")).get(0)).get("name"));
    }

    @Test
    public void approvingAPendingIncidentReachesTheServer() throws Exception {
        ActNewIncident screen = openDownloadedIncident(null);
        // Rebuilds the options menu and idles so that the menu field holds items set for the
        // loaded incident.
        screen.invalidateOptionsMenu();
        idle();
        assertTrue(screen.menu.findItem(R.id.incident_details_menu_approve).isVisible());

        shadowOf(screen).clickMenuItem(R.id.incident_details_menu_approve);
        idle();
        answer(DialogInterface.BUTTON_POSITIVE);

        // Approval finishes with result code -2; the local document and the server incident both
        // end with status 2.
        assertEquals(-2, shadowOf(screen).getResultCode());
        String documentId = shadowOf(screen).getResultIntent().getStringExtra("documentId");
        assertEquals(2, CouchDataBaseManager.getInstance().getDatabase().getDocument(documentId).getInt("status"));
        assertEquals(2, uploaded(documentId).get("status"));
    }

    @Test
    public void anIncidentOfAnotherEventShowsTheLimitedInfoBannerAndReadOnlyModeLocksTheForm() throws Exception {
        // With the selected event changed to 102, the downloaded incident opens with the limited
        // info banner shown, and tapping the close image hides it.
        Pref.getInstance().setSelectedEventID("102");
        ActNewIncident screen = openDownloadedIncident("READ_ONLY_MODE");
        assertEquals(View.VISIBLE, screen.limitedInfoBanner.getVisibility());
        screen.closeBannerImage.performClick();
        assertEquals(View.GONE, screen.limitedInfoBanner.getVisibility());

        screen.invalidateOptionsMenu();
        idle();
        // In READ_ONLY_MODE save and approve are hidden and e1 cannot take focus, and back
        // finishes at once without a dialog or idling.
        assertFalse(screen.menu.findItem(R.id.menu_save_from_layout_activity).isVisible());
        assertFalse(screen.menu.findItem(R.id.incident_details_menu_approve).isVisible());
        assertFalse(field(screen, "e1").getTextEditText().isFocusable());
        screen.onBackPressed();
        assertTrue("back closes without asking", screen.isFinishing());
    }
}
