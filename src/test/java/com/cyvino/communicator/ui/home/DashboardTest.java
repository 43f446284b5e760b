/*
 * Signs in through the onboarding flow to reach ActDashboard, then exercises its bottom tabs,
 * unread badge, drawer header, logout, event-end alert and the team manager screen. signIn follows
 * the data download until it launches the dashboard and returns that launch intent, and
 * dashboard() builds the activity from it. incident() and store() put incidents into the local
 * store through IncidentRepository, so the lists have known contents. Before each test, the stores
 * are reset and the socket service is bound, so logout can be checked for stopping that service.
 */
package com.cyvino.communicator.ui.home;

import static com.cyvino.communicator.ui.OnboardingFlow.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyvino.communicator.R;
import com.cyvino.communicator.application.MyApplication;
import com.cyvino.communicator.data.DataLayerTestSupport;
import com.cyvino.communicator.data.incidentFormBuilder.models.FormData;
import com.cyvino.communicator.data.incidentFormBuilder.models.FormInfo;
import com.cyvino.communicator.data.incidents.IncidentDataSource;
import com.cyvino.communicator.data.incidents.IncidentDetails;
import com.cyvino.communicator.data.incidents.IncidentLocalDataSource;
import com.cyvino.communicator.data.incidents.IncidentRepository;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.data.loginData.PersistUserData;
import com.cyvino.communicator.ui.OnboardingFlow;
import com.cyvino.communicator.ui.datadownload.ActDataDownload;
import com.cyvino.communicator.ui.incidents.incidentlist.ActMyItemList;
import com.cyvino.communicator.ui.login.ActLogin;
import com.cyvino.communicator.ui.teamManager.ActTeamManager;
import com.cyvino.messaging.services.ServiceSocketIO;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;


import core.app.messaging.ui.contact.ContactListFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The signed-in dashboard's tabs, drawer header, logout and team manager, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Rule
    public OnboardingFlow flow = new OnboardingFlow();

    /**
     * Kept from setup so the logout test can check that the service stopped itself.
     */
    private ServiceController<ServiceSocketIO> socketService;

    @Before
    public void freshStores() throws Exception {
        DataLayerTestSupport.freshStores();
        // The controller returned by the flow is the service instance that the logout broadcast is
        // expected to stop.
        socketService = flow.bindSocketServiceForTheTest();
    }

    /** Signs in, picks the facility, the first device and the event "Spring Concert", downloads; the intent of the dashboard that opens. */
    public static Intent signIn(String userName, String password) throws Exception {
        ActDataDownload download = Robolectric.buildActivity(ActDataDownload.class,
                OnboardingFlow.chooseEvent(userName, password, "Spring Concert")).setup().get();
        // A one-element array lets the lambda keep the launch it polled. Each poll consumes one
        // recorded launch, and the wait ends only at a launch of ActDashboard, so earlier launches
        // are passed over.
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        await(() -> (next[0] = shadowOf(download).getNextStartedActivityForResult()) != null
                && ActDashboard.class.getName().equals(next[0].intent.getComponent().getClassName()));
        return next[0].intent;
    }

    static ActDashboard dashboard(Intent intent) {
        return Robolectric.buildActivity(ActDashboard.class, intent).setup().get();
    }

    /** An incident of the selected event and facility, as the incident form fills it in. */
    public static IncidentDetails incident(String typeName, String departmentId, String assignedTo) {
        // Facility "1" and the event selected at call time; changing the selected event before
        // calling this puts the incident in another event.
        IncidentDetails incident = new IncidentDetails();
        incident.setFacilityId("1");
        incident.setEventId(Pref.getInstance().getSelectedEventID());
        incident.setIncidentTypeName(typeName);
        incident.setDepartmentId(departmentId);
        FormInfo primaryForm = new FormInfo();
        primaryForm.setFormData(new FormData());
        // assigned_to is a list holding one map {"id": assignedTo}; the team manager test relies
        // on it, since the two incidents assigned to "3" are the two listed for user "3".
        primaryForm.getFormData().setOther("assigned_to", Collections.singletonList(Collections.singletonMap("id", assignedTo)));
        incident.getFormsMap().put("primary_form", primaryForm);
        return incident;
    }

    /** Stores it in the local store, as the incident form saves it. */
    public static void store(IncidentDetails incident) {
        // Only the local data source is given. Both callbacks do nothing, and the tests check the
        // outcome through the lists that show the stored incidents.
        new IncidentRepository(new IncidentLocalDataSource(), null, null).saveIncident(incident, new IncidentDataSource.OnIncidentSaveCallback() {
            @Override
            public void onSaveSuccessful() {
            }

            @Override
            public void onError() {
            }
        });
    }

    static ListView shownList(Activity screen) throws InterruptedException {
        ListView list = screen.findViewById(R.id.listSelection);
        // Waits until the adapter is set and has at least one row, so a list that stays empty
        // cannot be fetched this way.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    static String rowText(ListView list, int row, int textId) {
        // Builds the row's view from the adapter without a recycled view, so the text can be read
        // even for rows that have not been laid out.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(textId)).getText().toString();
    }

    @Test
    public void theIncidentTabListsTheStoredIncidentsAndBackGoesToItThenCloses() throws Exception {
        Intent start = signIn("operator@example.com", "operator1");
        String selectedEvent = Pref.getInstance().getSelectedEventID();
        // The first incident is stored under event "999" and the second under the signed-in event.
        // The incident tab's count of 3 therefore covers the two downloaded incidents and the
        // second stored one only.
        Pref.getInstance().setSelectedEventID("999");
        store(incident("Lost Property", "1", "1"));
        Pref.getInstance().setSelectedEventID(selectedEvent);
        store(incident("Noise Complaint", "2", "1"));
        ActDashboard dashboard = dashboard(start);
        Menu tabs = dashboard.bottomNavigation.getMenu();
        // Three tabs when the facility has the incident module, with chat as the third.
        assertEquals(3, tabs.size());
        assertEquals(dashboard.getString(R.string.tab_label_chat), tabs.getItem(2).getTitle());
        dashboard.bottomNavigation.setSelectedItemId(R.id.navigation_requests);
        shadowOf(Looper.getMainLooper()).idle();
        ListView[] requests = new ListView[1];
        // The request list exists only after the tab's content loads, so its lookup is repeated
        // inside the wait until it holds two rows.
        await(() -> (requests[0] = dashboard.findViewById(R.id.listRequestQueue)) != null && requests[0].getCount() == 2);
        assertEquals("the request tab lists the downloaded requests", 2, requests[0].getCount());
        // The rows are compared as sets, because this test does not fix their order.
        assertEquals(new HashSet<>(Arrays.asList("#1001 Repair\nSecurity · Pending approval", "#1002 Wheelchair\nMedical · Active")),
                new HashSet<>(Arrays.asList(requests[0].getItemAtPosition(0), requests[0].getItemAtPosition(1))));
        dashboard.bottomNavigation.setSelectedItemId(R.id.navigation_incidents);
        shadowOf(Looper.getMainLooper()).idle();

        ListView incidents = shownList(dashboard);
        assertEquals("the selected event's incidents only: the downloaded INC-7 and INC-8 and the stored one", 3, incidents.getAdapter().getCount());
        // Row 0 is the downloaded INC-7; text1 and text2 follow the downloaded short-form layout's
        // columns.
        assertEquals("the downloaded short-form layout's columns", "Incident #: INC-7", rowText(incidents, 0, android.R.id.text1));
        assertEquals("Type: Lost Property\nDepartment: Security\nOpened: 2024-05-01 18:00:00\nLocation: Concourse",
                rowText(incidents, 1, android.R.id.text2));
        // The stored incident of the other event is absent, so row 2 is the one stored under the
        // selected event.
        assertEquals("Type: Noise Complaint", rowText(incidents, 2, android.R.id.text1));

        // The message carries 120 as its first argument, and the badge shows "99+" for it.
        dashboard.replyMessenger.send(Message.obtain(null, 4, 120, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the chat tab's unread badge", "99+", dashboard.badgeText.getText().toString());
        assertTrue(dashboard.badgeContainer.isShown());

        dashboard.bottomNavigation.setSelectedItemId(R.id.navigation_chat);
        // The chat tab replaces the content view with a ContactListFragment, whose adapter fills
        // after the fragment loads.
        await(() -> dashboard.fragmentManager.findFragmentById(R.id.flContentView) instanceof ContactListFragment);
        ContactListFragment contacts = (ContactListFragment) dashboard.fragmentManager.findFragmentById(R.id.flContentView);
        await(() -> contacts.adapter.getCount() > 0);
        assertTrue("the chat tab lists the contacts", contacts.adapter.getCount() > 0);
        // From chat, back returns to the incident tab and keeps the dashboard open; a second back
        // finishes it with RESULT_OK.
        dashboard.onBackPressed();
        assertEquals(R.id.navigation_incidents, dashboard.bottomNavigation.getSelectedItemId());
        assertFalse(dashboard.isFinishing());
        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dashboard).getResultCode());
    }

    @Test
    public void aFacilityWithoutTheIncidentModuleHasNoIncidentTab() throws Exception {
        Intent start = signIn("operator@example.com", "operator1");
        // A module id list that leaves out the incident module removes that tab, so requests
        // becomes the first of two.
        Pref.getInstance().setSelectedFacilityModuleIds("1,7,8");
        ActDashboard dashboard = dashboard(start);
        Menu tabs = dashboard.bottomNavigation.getMenu();
        assertEquals(2, tabs.size());
        assertEquals(R.id.navigation_requests, tabs.getItem(0).getItemId());
    }

    @Test
    public void theDrawerShowsTheUserAndLogoutSignsOutOnlyOnYes() throws Exception {
        ActDashboard dashboard = dashboard(signIn("operator@example.com", "operator1"));
        // The drawer header fills after the dashboard opens, so the test waits for a name before
        // it compares.
        await(() -> dashboard.userNameText.getText().length() > 0);
        assertEquals("Gate Operator", dashboard.userNameText.getText().toString());
        assertEquals("Gate Steward", dashboard.designationText.getText().toString());

        PersistUserData session = PersistUserData.getInstance();
        // The logout question is answered No, then Yes. After each click the test calls
        // onDrawerClosed itself, as the drawer would, before reading the latest dialog.
        for (int answer : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            dashboard.findViewById(R.id.txtNavigationLogout).performClick();
            dashboard.onDrawerClosed(null);
            AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(dashboard.getString(R.string.logout_message), ((TextView) question.findViewById(android.R.id.message)).getText().toString());
            // Checked before each answer, so it proves that the No round left the session and the
            // screen as they were.
            assertTrue(Pref.getInstance().isLoggedInStatusSuccessful() && !dashboard.isFinishing());
            question.getButton(answer).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After Yes, the status is logged out, PersistUserData hands out a new instance, the
        // socket service stops itself, ActLogin is started and the dashboard finishes with
        // RESULT_OK.
        assertFalse(Pref.getInstance().isLoggedInStatusSuccessful());
        assertNotSame(session, PersistUserData.getInstance());
        assertTrue("the logout broadcast stops the services", shadowOf(socketService.get()).isStoppedBySelf());
        assertEquals(ActLogin.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dashboard).getResultCode());
    }

    /**
     * The event gone from the server's answer to the foreground refresh: the dashboard alerts it, OK
     * keeps it dismissed (no refresh on the next return), and going to the background closes a shown alert.
     */
    @Test
    public void theEventEndAlertShowsOnTheDashboardUntilDismissed() throws Exception {
        ActDashboard dashboard = dashboard(signIn("operator@example.com", "operator1"));
        MyApplication app = (MyApplication) dashboard.getApplication();
        // Marks the selected event "101" as deleted on the server, so the next foreground refresh
        // finds it gone.
        assertEquals("the stand-in's event is deleted", 200, OnboardingFlow.sendToServer("PUT", "/event",
                "{\"_id\": \"101\", \"event_name\": \"Spring Concert\", \"is_deleted\": 1}").getResponseCode());

        // The process lifecycle's calls, which the host makes as the app comes and goes.
        app.onMoveToForeground();
        // The alert is created asynchronously after the refresh, so the test waits for the field
        // to be set.
        await(() -> dashboard.eventEndDialog != null);
        AlertDialog alert = dashboard.eventEndDialog;
        assertTrue(alert.isShowing());
        assertEquals(dashboard.getString(R.string.title_event_delete_popup), ((TextView) alert.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(dashboard.getString(R.string.msg_event_delete_dialog), ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // Going to the background closes the alert that is showing.
        app.onMoveToBackground();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());

        app.onMoveToForeground();
        // The next foreground builds a new dialog object, which the wait tells apart from the
        // first by reference.
        await(() -> dashboard.eventEndDialog != alert);
        dashboard.eventEndDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Pref.getInstance().isEventEndAlertDismissed());
        // Once OK has stored the dismissal, the third foreground leaves the field on the same
        // closed dialog instead of building another.
        AlertDialog dismissed = dashboard.eventEndDialog;
        app.onMoveToForeground();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame("a dismissed alert is not shown again", dismissed, dashboard.eventEndDialog);
        assertFalse(dismissed.isShowing());
    }

    @Test
    public void theTeamManagerListsTheTeamAndOpensAMembersIncidents() throws Exception {
        // The admin account opens the drawer entry for the team manager.
        ActDashboard dashboard = dashboard(signIn("admin@example.com", "admin1"));
        // Two incidents are assigned to user "3" and one to user "1".
        store(incident("Lost Property", "1", "3"));
        store(incident("Medical Emergency", "2", "3"));
        store(incident("Noise Complaint", "2", "1"));
        // Clears the launches recorded during sign-in, so the next started activity is the one
        // from the drawer.
        shadowOf(dashboard).clearNextStartedActivities();
        dashboard.findViewById(R.id.ctvNavigationTeamManager).performClick();
        dashboard.onDrawerClosed(null);
        await(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ActTeamManager.class.getName(), started.getComponent().getClassName());

        ActTeamManager teamManager = Robolectric.buildActivity(ActTeamManager.class, started).setup().get();
        ListView team = shownList(teamManager);
        assertEquals(2, team.getAdapter().getCount());
        assertEquals("Gate Tablet", rowText(team, 0, android.R.id.text1));
        assertEquals("Steward Tablet", rowText(team, 1, android.R.id.text1));
        // The second member's detail line starts with "2 ", matching the two incidents assigned to
        // user "3".
        assertTrue(rowText(team, 1, android.R.id.text2).startsWith("2 "));

        // Clicking row 1 starts ActMyItemList for a result with that member's userId, which is
        // "3".
        team.performItemClick(team.getChildAt(1), 1, 1);
        ShadowActivity.IntentForResult open = shadowOf(teamManager).getNextStartedActivityForResult();
        assertEquals("3", open.intent.getStringExtra("userId"));
        ActMyItemList items = Robolectric.buildActivity(ActMyItemList.class, open.intent).setup().get();
        ListView incidents = shownList(items);
        // Only that member's two incidents are listed, and the member's name becomes the subtitle.
        assertEquals(2, incidents.getAdapter().getCount());
        assertEquals("Steward Tablet", items.getSupportActionBar().getSubtitle());
        items.onBackPressed();
        assertEquals(1002, shadowOf(items).getResultCode());
    }
}
