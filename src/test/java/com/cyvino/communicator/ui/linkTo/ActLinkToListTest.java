/*
 * Exercises linking one incident to another of the same event. The incident's link menu item opens
 * ActLinkToList with the incident and event ids and a request code. Choosing a row and saving
 * shows the link there. Going back returns RESULT_OK, and the test delivers that result to the
 * incident, whose save uploads and stores the links. The same steps are then repeated to remove
 * the link after a confirmation dialog. Each helper idles the main looper so posted work finishes
 * before anything is checked.
 */
package com.cyvino.communicator.ui.linkTo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.work.WorkManager;

import com.cyvino.communicator.R;
import com.cyvino.communicator.application.MyApplication;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.ui.OnboardingFlow;
import com.cyvino.communicator.ui.incidentformbuilder.incidentform.ActNewIncident;
import com.cyvino.communicator.ui.incidentformbuilder.incidentform.ActNewIncidentTest;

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

/** Links from an incident to others of its event, chosen on ActLinkToList, saved with the incident, then removed. */
@RunWith(RobolectricTestRunner.class)
public class ActLinkToListTest {

    @Rule
    public OnboardingFlow flow = new OnboardingFlow();

    /** The downloaded data holds INC-7 and INC-8 of the chosen event. */
    @Before
    public void downloadTheAccountsData() throws Exception {
        // The downloaded data is set up by calling another test's setup method on a new instance
        // of that test.
        new ActNewIncidentTest().downloadTheAccountsData();
    }

    @After
    public void stopTheWork() {
        // Queued WorkManager jobs are cancelled so none of them carries over into the next test.
        WorkManager.getInstance(MyApplication.instance).cancelAllWork();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The incident's link item opens ActLinkToList for 4001 on the incident and its event. */
    private static ActLinkToList openLinks(ActNewIncident incident) {
        // The menu is rebuilt and the looper idled so the link item's visibility reflects the
        // loaded incident.
        incident.invalidateOptionsMenu();
        idle();
        assertTrue(incident.menu.findItem(R.id.incident_details_menu_link).isVisible());
        shadowOf(incident).clickMenuItem(R.id.incident_details_menu_link);
        ShadowActivity.IntentForResult opened = shadowOf(incident).getNextStartedActivityForResult();
        assertEquals(ActLinkToList.class.getName(), opened.intent.getComponent().getClassName());
        // Incident "7" of event "101" is passed to the link list with request code 4001.
        assertEquals(4001, opened.requestCode);
        assertEquals("7", opened.intent.getStringExtra("ID"));
        assertEquals("101", opened.intent.getStringExtra("EVENT_ID"));
        ActLinkToList links = Robolectric.buildActivity(ActLinkToList.class, opened.intent).setup().get();
        idle();
        return links;
    }

    /** Back from the links hands them to the incident, whose save uploads them; the stand-in's copy. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> saveLinks(ActNewIncident incident, ActLinkToList links) throws Exception {
        // Going back finishes the link screen with RESULT_OK.
        links.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(links).getResultCode());
        assertTrue(links.isFinishing());
        // A new intent naming ActLinkToList is used as the request intent, so the result reaches
        // the incident as the answer to its link request.
        shadowOf(incident).receiveResult(new Intent(incident, ActLinkToList.class), Activity.RESULT_OK, null);
        shadowOf(incident).clickMenuItem(R.id.menu_save_from_layout_activity);
        idle();
        // The links are read from the linked_to entry of what the save uploaded for this
        // incident's document id.
        return (List<Map<String, Object>>) ActNewIncidentTest.uploaded(incident.incidentDetails.getDocumentId()).get("linked_to");
    }

    @Test
    public void anIncidentIsLinkedToAnotherOfItsEventThenTheLinkIsRemoved() throws Exception {
        ActNewIncident incident = ActNewIncidentTest.openDownloadedIncident(null);
        ActLinkToList links = openLinks(incident);
        ListView choice = links.findViewById(R.id.listSelection);
        // The list fills after it is shown, so the test waits for exactly one row.
        OnboardingFlow.await(() -> choice.getAdapter() != null && choice.getAdapter().getCount() == 1);
        assertEquals("the incident itself is not offered", "INC-8 Lost Property", choice.getAdapter().getItem(0));
        // Tapping the row selects it; the save menu item then records the link, and after idling
        // the list shows the linked incident.
        choice.performItemClick(null, 0, 0);
        shadowOf(links).clickMenuItem(R.id.menu_save);
        idle();
        ListView linked = links.findViewById(R.id.listSelection);
        assertEquals("INC-8 Lost Property", linked.getAdapter().getItem(0));

        List<Map<String, Object>> uploaded = saveLinks(incident, links);
        assertEquals(1, uploaded.size());
        assertEquals("8", uploaded.get(0).get("id"));
        assertEquals("INC-8", uploaded.get(0).get("incident_no"));
        // The incident's document in the local Couchbase database also holds one link.
        assertEquals("kept on the device", 1, ((List<?>) CouchDataBaseManager.getInstance().getDatabase()
                .getDocument(incident.incidentDetails.getDocumentId()).toMap().get("linked_to")).size());

        // Opened again, the incident's links are listed first; a tap removes one after asking.
        incident = ActNewIncidentTest.openDownloadedIncident(null);
        // The reopened link screen lists the incident's existing link, not the rows it could link
        // to.
        links = openLinks(incident);
        ListView listed = links.findViewById(R.id.listSelection);
        assertEquals(1, listed.getAdapter().getCount());
        // Tapping a listed link asks for confirmation before removing it.
        listed.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After confirming, the list is empty; saving then uploads an empty links list.
        assertEquals(0, ((ListView) links.findViewById(R.id.listSelection)).getAdapter().getCount());
        assertTrue("the link is gone", saveLinks(incident, links).isEmpty());
    }
}
