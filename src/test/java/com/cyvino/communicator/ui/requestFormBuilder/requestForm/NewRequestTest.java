/*
 * Walks a new request from the queue's add button through the division, request type and form
 * screens to the request form. Each screen is built by RequestFlow.next from the intent the
 * previous one started. A first save with the form empty is refused with a field error and a
 * toast. Once room, summary, priority and an Items grid row are filled in, a second save finishes
 * the screen with RESULT_OK. The stored Couchbase document is then read back, and after the
 * document's background work ends the test checks the request number, is_sync and the server's
 * /Request answer.
 */
package com.cyvino.communicator.ui.requestFormBuilder.requestForm;

import static com.cyvino.communicator.ui.OnboardingFlow.await;
import static com.cyvino.communicator.ui.requests.RequestFlow.clickRow;
import static com.cyvino.communicator.ui.requests.RequestFlow.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.ui.requestFormBuilder.requestForm.grid_section.ActAddEditRequestGridItem;
import com.cyvino.communicator.ui.requestFormBuilder.selectForm.ActRequestSelectForm;
import com.cyvino.communicator.ui.request_types.ActSelectRequestTypes;
import com.cyvino.communicator.ui.OnboardingFlow;
import com.cyvino.communicator.ui.requests.RequestFlow;
import com.cyvino.communicator.ui.selectdepartment.ActSelectDepartment;
import com.cyvino.communicator.uicomponents.widgets.TextFieldElement;
import com.cyvino.communicator.uicomponents.widgets.singleSelect.ActSingleSelect;
import com.couchbase.lite.Document;
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A new request from the queue: department, type, form, then the request form until the server has it. */
@RunWith(RobolectricTestRunner.class)
public class NewRequestTest {

    /**
     * The rule downloads the account data before the test and cancels all WorkManager work after
     * it.
     */
    @Rule
    public RequestFlow flow = new RequestFlow();

    /**
     * A form field is found by the tag equal to its key, searched over the window's whole view
     * tree rather than within one page.
     */
    private static TextFieldElement field(Activity screen, String key) {
        return screen.getWindow().getDecorView().findViewWithTag(key);
    }

    @Test
    public void aRequestWithRequiredFieldsEmptyIsRefusedThenSavedWithAGridRowAndSent() throws Exception {
        AppCompatActivity host = RequestFlow.hostQueue().get();
        host.findViewById(R.id.fabAddRequest).performClick();
        // The add button's start is awaited because next asserts that a started intent is already
        // there.
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        ActSelectDepartment departments = next(host, ActSelectDepartment.class);
        // The division screen sets its title after it starts; the row tap waits for that title
        // before reading the list.
        await(() -> "Select Division".equals(String.valueOf(departments.getSupportActionBar().getTitle())));
        clickRow(departments.findViewById(R.id.listSelection), "Security");
        ActSelectRequestTypes types = next(departments, ActSelectRequestTypes.class);
        clickRow(types.findViewById(R.id.listSelection), "Repair");
        ActRequestSelectForm forms = next(types, ActRequestSelectForm.class);
        // The form list fills asynchronously. Its first stored form is then required to carry both
        // kinds of section that the two flags report.
        await(() -> !forms.selectFormFragment.forms.isEmpty());
        assertTrue("the stored form has its sections", forms.selectFormFragment.forms.get(0).isElementOrGridSectionAvailable()
                && forms.selectFormFragment.forms.get(0).isCommunicatorElementOrGridSectionAvailable());
        clickRow(forms.findViewById(R.id.listSelection), "Service request");
        ActAddEditRequest request = next(forms, ActAddEditRequest.class);
        await(() -> request.tabLayout.getTabCount() == 5);
        // A new request is titled with the chosen type name, unlike an existing one, which shows
        // its number.
        assertEquals("Repair", String.valueOf(request.getSupportActionBar().getTitle()));

        // The save runs with room and summary still empty. Summary reports its error in its
        // TextInputLayout, room is reported by toast, and the pager moves to page 1.
        shadowOf(request).clickMenuItem(R.id.menu_save_from_layout_activity);
        shadowOf(Looper.getMainLooper()).idle();
        TextInputLayout summaryLayout = field(request, "summary").findViewById(R.id.tilTextFieldElement);
        assertEquals("Summary is required", String.valueOf(summaryLayout.getError()));
        assertEquals("Please fill in Room", ShadowToast.getTextOfLatestToast());
        assertEquals("the Details page of the room is shown", 1, request.viewPager.getCurrentItem());
        assertFalse("the save is refused", request.isFinishing());

        field(request, "room").getTextEditText().setText("Room 12");
        field(request, "summary").getTextEditText().setText("Leaking tap");
        // Priority is a single-select field. Its tap starts ActSingleSelect for a result, and
        // tapping row 0 there picks "High". Robolectric does not deliver activity results itself,
        // so the picker's result intent is handed to the form by hand.
        field(request, "priority").getTextEditText().performClick();
        ShadowActivity.IntentForResult picking = shadowOf(request).getNextStartedActivityForResult();
        ActSingleSelect priorities = Robolectric.buildActivity(ActSingleSelect.class, picking.intent).setup().get();
        ((ListView) priorities.findViewById(R.id.listSelection)).performItemClick(null, 0, 0);
        shadowOf(request).receiveResult(picking.intent, Activity.RESULT_OK, shadowOf(priorities).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("High", field(request, "priority").getTextEditText().getText().toString());
        // Tab 4 is the Items grid; its add-row button starts ActAddEditRequestGridItem.
        request.tabLayout.getTabAt(4).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Items", String.valueOf(request.tabLayout.getTabAt(request.viewPager.getCurrentItem()).getText()));
        request.findViewById(R.id.btnAddGridRow).performClick();
        ActAddEditRequestGridItem row = next(request, ActAddEditRequestGridItem.class);
        field(row, "item").getTextEditText().setText("Washer");
        // Saving the row finishes that screen. Its result is then passed to the form against the
        // for-result start the form made, adding the row to the grid.
        shadowOf(row).clickMenuItem(R.id.menu_save_from_layout_activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(row.isFinishing());
        shadowOf(request).receiveResult(shadowOf(request).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(row).getResultIntent());

        // With the required fields filled and a grid row added, this save passes, finishes with
        // RESULT_OK and writes the document read below.
        shadowOf(request).clickMenuItem(R.id.menu_save_from_layout_activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(request.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(request).getResultCode());
        String documentId = request.viewModel.requestDetails.getDocumentId();
        Document stored = CouchDataBaseManager.getInstance().getDatabase().getDocument(documentId);
        // Field values sit under forms.primary_form.formData, keyed by field key. A picked value
        // is a list of maps, so the priority is the name in its first entry. The grid under key
        // "s4" is a list of row maps keyed by their field keys.
        Map<String, Object> formData = (Map<String, Object>) ((Map<String, Object>) ((Map<String, Object>) stored.toMap().get("forms")).get("primary_form")).get("formData");
        assertEquals("Leaking tap", formData.get("summary"));
        assertEquals("High", ((Map<?, ?>) ((List<?>) formData.get("priority")).get(0)).get("name"));
        assertEquals("Washer", ((Map<?, ?>) ((List<?>) formData.get("s4")).get(0)).get("item"));
        // Security, chosen on the division screen, is stored as department_id "1".
        assertEquals("1", stored.getString("department_id"));

        // Once the document's work has finished, the request number "1023" is awaited separately
        // because it is written into the document after the sync. After that, is_sync is expected
        // to read "0".
        RequestFlow.awaitWork(documentId);
        await(() -> "1023".equals(CouchDataBaseManager.getInstance().getDatabase().getDocument(documentId).getString("request_no")));
        assertEquals("0", CouchDataBaseManager.getInstance().getDatabase().getDocument(documentId).getString("is_sync"));
        assertTrue(OnboardingFlow.serverAnswer("/Request").contains("Leaking tap"));
        assertTrue(OnboardingFlow.serverAnswer("/Request").contains("Washer"));
    }
}
