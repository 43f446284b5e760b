/*
 * Drives two downloaded requests through the edit screen, using the RequestFlow rule and its
 * helpers. hostQueue hosts the queue and clickRow taps a row. next then builds the activity that
 * tap started, so each step needs the one before it to have started exactly the expected screen.
 * The first request is edited and stays open on back. It is approved through its confirmation
 * dialog, stored with status 1 and then synced. The second request is left untouched, closes on
 * back and returns RESULT_CANCELED.
 */
package com.cyvino.communicator.ui.requestFormBuilder.requestForm;

import static com.cyvino.communicator.ui.OnboardingFlow.await;
import static com.cyvino.communicator.ui.requests.RequestFlow.clickRow;
import static com.cyvino.communicator.ui.requests.RequestFlow.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.ui.OnboardingFlow;
import com.cyvino.communicator.ui.requests.RequestFlow;
import com.cyvino.communicator.uicomponents.widgets.TextFieldElement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Downloaded requests opened from the queue: one edited and approved, one left unchanged. */
@RunWith(RobolectricTestRunner.class)
public class EditRequestTest {

    /**
     * The rule downloads the account data before the test and cancels all WorkManager work after
     * it, so the sync job queued by the approval does not outlive the test.
     */
    @Rule
    public RequestFlow flow = new RequestFlow();

    @Test
    public void anEditedRequestStaysOnBackAndIsApprovedAfterItsQuestion() throws Exception {
        // hostQueue adds RequestQueueFragment under the tag "queue" to a bare AppCompatActivity
        // and idles the main looper, so the queue list is found through that activity.
        AppCompatActivity host = RequestFlow.hostQueue().get();
        ListView queue = host.findViewById(R.id.listRequestQueue);
        // clickRow waits until some row's text contains "Repair" and taps the last such row. The
        // queue then starts ActAddEditRequest, which next takes from the host's started intents
        // and sets up.
        clickRow(queue, "Repair");
        ActAddEditRequest request = next(host, ActAddEditRequest.class);
        // The five tabs exist only once the request has loaded, so every later lookup of a field
        // by tag waits on this.
        await(() -> request.tabLayout.getTabCount() == 5);
        // An existing request is titled with the request-number label followed by its number, here
        // "1001"; a new request shows its type name instead.
        assertEquals(request.getString(R.string.title_request_no) + "1001", String.valueOf(request.getSupportActionBar().getTitle()));
        assertTrue("REQUEST_EDIT on an unlocked request", request.viewModel.editable);

        TextFieldElement summary = request.getWindow().getDecorView().findViewWithTag("summary");
        assertEquals("Broken seat in row 4", summary.getTextEditText().getText().toString());
        summary.getTextEditText().setText("Broken seats in row 4");
        // Because the summary was changed, the back press keeps the screen open; the unchanged
        // request at the end closes on the same call.
        request.onBackPressed();
        // Idling the main looper runs what the back press posted before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("a changed request stays open", request.isFinishing());

        assertTrue(request.menu.findItem(R.id.incident_details_menu_approve).isVisible());
        shadowOf(request).clickMenuItem(R.id.incident_details_menu_approve);
        shadowOf(Looper.getMainLooper()).idle();
        // Approving asks first. The newest dialog is that question, and the request is approved
        // only after its positive button is clicked.
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(request.getString(R.string.request_approve_confirmation_on_details), ((TextView) question.findViewById(android.R.id.message)).getText().toString());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Approval finishes the screen and writes status 1 into the stored document before any
        // sync has run.
        assertTrue(request.isFinishing());
        String documentId = request.viewModel.requestDetails.getDocumentId();
        assertEquals(1, CouchDataBaseManager.getInstance().getDatabase().getDocument(documentId).getInt("status"));
        // awaitWork waits until the newest WorkManager job tagged with the document id has
        // finished; is_sync then turning "0" marks the document as sent.
        RequestFlow.awaitWork(documentId);
        await(() -> "0".equals(CouchDataBaseManager.getInstance().getDatabase().getDocument(documentId).getString("is_sync")));
        String server = OnboardingFlow.serverAnswer("/Request");
        assertTrue(server.contains("Broken seats in row 4"));
        // Spaces are removed before matching, so the request_no pair is found whatever spacing the
        // server's JSON uses.
        assertTrue(server.replace(" ", "").contains("\"request_no\":\"1001\""));

        // The same host and queue list are reused; this request is opened and left without any
        // edit.
        clickRow(queue, "Wheelchair");
        ActAddEditRequest active = next(host, ActAddEditRequest.class);
        await(() -> active.tabLayout.getTabCount() == 5);
        assertFalse("only a request waiting for approval offers it", active.menu.findItem(R.id.incident_details_menu_approve).isVisible());
        active.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("an unchanged request closes", active.isFinishing());
        // Leaving a request with no change reports RESULT_CANCELED to whoever started it.
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(active).getResultCode());
    }
}
