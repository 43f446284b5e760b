/*
 * Changes the downloaded incident's patient name twice through its form, with each save uploaded,
 * then opens the history screen from the form's menu. The test checks that the history screen
 * lists both changes, newest first, with the device name at the start of each entry.
 */
package com.cyvino.communicator.ui.incidentHistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.work.WorkManager;

import com.cyvino.communicator.R;
import com.cyvino.communicator.application.MyApplication;
import com.cyvino.communicator.data.local.pref.Pref;
import com.cyvino.communicator.ui.OnboardingFlow;
import com.cyvino.communicator.ui.incidentformbuilder.incidentform.ActNewIncident;
import com.cyvino.communicator.ui.incidentformbuilder.incidentform.ActNewIncidentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An incident's history, opened from the incident's form: its changes as the server keeps them, newest first. */
@RunWith(RobolectricTestRunner.class)
public class ActIncidentHistoryTest {

    @Rule
    public OnboardingFlow flow = new OnboardingFlow();

    @Before
    public void downloadTheAccountsData() throws Exception {
        // Reuses ActNewIncidentTest's setup on a fresh instance; the device name set here is
        // expected at the start of each history entry.
        new ActNewIncidentTest().downloadTheAccountsData();
        Pref.getInstance().setDeviceName("Gate Tablet");
    }

    @After
    public void stopTheWork() {
        // Cancels the queued upload work so it cannot run into the next test.
        WorkManager.getInstance(MyApplication.instance).cancelAllWork();
    }

    /** Opens the downloaded incident, changes its patient's name and saves it to the server. */
    private static void rename(String name) throws Exception {
        ActNewIncident screen = ActNewIncidentTest.openDownloadedIncident(null);
        // Field "e1" holds the patient name, which the history labels "Patient name".
        ActNewIncidentTest.field(screen, "e1").getTextEditText().setText(name);
        shadowOf(screen).clickMenuItem(R.id.menu_save_from_layout_activity);
        shadowOf(Looper.getMainLooper()).idle();
        // Waits on the upload of the saved document, so the second rename starts from the first
        // one's result.
        ActNewIncidentTest.uploaded(screen.incidentDetails.getDocumentId());
    }

    private static String row(ListView list, int position, int text) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(text)).getText().toString();
    }

    @Test
    public void theIncidentsChangesAreListedNewestFirst() throws Exception {
        rename("Sam Hillman");
        rename("Sam Hillary");

        ActNewIncident screen = ActNewIncidentTest.openDownloadedIncident(null);
        // Rebuilds the menu, so the history item's visibility has been computed before it is
        // checked.
        screen.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.menu.findItem(R.id.incident_details_menu_history).isVisible());
        shadowOf(screen).clickMenuItem(R.id.incident_details_menu_history);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActIncidentHistory.class.getName(), opened.getComponent().getClassName());

        ActIncidentHistory history = Robolectric.buildActivity(ActIncidentHistory.class, opened).setup().get();
        assertEquals("History", history.getSupportActionBar().getTitle());
        ListView list = history.findViewById(R.id.listSelection);
        // The history is filled asynchronously; the wait ends at exactly two entries, one per
        // rename.
        OnboardingFlow.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Row 0 is the second rename (Hillman to Hillary) and row 1 the first, which starts from
        // the downloaded name "Sam Hill".
        assertEquals("Patient name: Sam Hillman → Sam Hillary", row(list, 0, android.R.id.text2));
        assertEquals("Patient name: Sam Hill → Sam Hillman", row(list, 1, android.R.id.text2));
        assertTrue(row(list, 0, android.R.id.text1).startsWith("Gate Tablet · "));
    }
}
