/*
 * Checks the request form's picker fields on request 1001, which openARequest opens from the queue
 * before each test and waits on until its five tabs exist. open taps a field, keeps the for-result
 * start in opened, checks which screen it names and builds it. answered requires that screen to
 * have finished, hands its result back against that same start and reads the field's text, so
 * within a test open must come before answered. The assignee, attachment and signature tests then
 * save the form, wait for the document's WorkManager job and compare what reached the server,
 * including the uploaded bytes.
 */
package com.cyvino.communicator.ui.requestFormBuilder.requestForm;

import static com.cyvino.communicator.ui.OnboardingFlow.await;
import static com.cyvino.communicator.ui.requests.RequestFlow.clickRow;
import static com.cyvino.communicator.ui.requests.RequestFlow.next;
import static com.cyvino.communicator.uicomponents.newNestedPicker.PickerScreens.shown;
import static com.cyvino.communicator.uicomponents.newNestedPicker.PickerScreens.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.couchbase.lite.Database;
import com.cyvino.communicator.R;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.ui.OnboardingFlow;
import com.cyvino.communicator.ui.attachmentlist.addEditAttachment.ActAddEditAttachment;
import com.cyvino.communicator.ui.commentslist.ActAddEditRequestComment;
import com.cyvino.communicator.ui.requests.RequestFlow;
import com.cyvino.communicator.uicomponents.assignedToElement.ActAssignedTo;
import com.cyvino.communicator.uicomponents.dueComponent.ActAddEditDue;
import com.cyvino.communicator.uicomponents.newNestedPicker.requestType.ActRequestType;
import com.cyvino.communicator.uicomponents.widgets.TextFieldElement;
import com.cyvino.communicator.uicomponents.widgets.signature.ActSignature;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import internal.app.core.ui.widgets.signature.SignatureFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The request form's fields opening their pickers: each answered as a user does, its answer shown
 * in the field; the assignees chosen are saved with the request and reach the server; a file added
 * on the attachments tab, and a signature drawn on a comment, are uploaded after the save.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestFieldPickersTest {

    /**
     * The rule downloads the account data before each test and cancels all WorkManager work after
     * it, so upload jobs from one test do not run into the next.
     */
    @Rule
    public RequestFlow flow = new RequestFlow();

    /**
     * The opened request form is shared by every test and helper in this class.
     */
    private ActAddEditRequest form;
    /**
     * The last for-result start made by the form. open sets it and answered replies to it; tests
     * whose screen is started by a tab's floating button set it directly.
     */
    private ShadowActivity.IntentForResult opened;

    /** Request 1001 opened from the queue. */
    @Before
    public void openARequest() throws Exception {
        AppCompatActivity host = RequestFlow.hostQueue().get();
        clickRow(host.findViewById(R.id.listRequestQueue), "Repair");
        form = next(host, ActAddEditRequest.class);
        // Field lookups by tag need the loaded form, and its five tabs are the sign that it has
        // loaded.
        await(() -> form.tabLayout.getTabCount() == 5);
    }

    /**
     * Tags equal field keys, and the search covers the whole window, so fields on any page that is
     * in the view tree are found.
     */
    private TextFieldElement field(String key) {
        return form.getWindow().getDecorView().findViewWithTag(key);
    }

    /** Taps the field and brings up the screen it starts. */
    private <T extends Activity> T open(String key, Class<T> screen) {
        field(key).getTextEditText().performClick();
        opened = shadowOf(form).getNextStartedActivityForResult();
        // Comparing the class name makes a tap that starts the wrong screen fail here, before the
        // build.
        assertEquals(screen.getName(), opened.intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, opened.intent).setup().get();
        // Idling runs what the picker posted during setup, so its rows can be read right away.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The screen's answer handed back to the form; what the field shows then. */
    private String answered(Activity screen, String key) {
        // The picker must finish itself on its answer. Its result code is passed on unchanged, so
        // a cancel would reach the form as a cancel.
        assertTrue(screen.isFinishing());
        // The result is delivered against opened.intent, the start the form made, so the form
        // receives it as the answer to that field's tap.
        shadowOf(form).receiveResult(opened.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return field(key).getTextEditText().getText().toString();
    }

    @Test
    public void requestTypeIsChosenOnTheRequestTypePicker() throws Exception {
        // The picker is opened only once the view model holds the request_type options, which load
        // after the form.
        await(() -> form.viewModel.getOptions("request_type") != null);
        ActRequestType picker = open("request_type", ActRequestType.class);
        // shown gives the picker's row texts; they are compared as sets, so their order does not
        // matter.
        assertEquals(new HashSet<>(Arrays.asList("Repair", "Wheelchair")), new HashSet<>(shown(picker)));
        tap(picker, "Wheelchair");
        assertEquals("Wheelchair", answered(picker, "request_type"));
    }

    @Test
    public void dueIsADateChosenOnTheDuePicker() {
        ActAddEditDue due = open("due", ActAddEditDue.class);
        OnboardingFlow.pickDue(due);
        // OnboardingFlow.pickDue fills in the due screen; only the year "2030" is checked in the
        // field's text, not its full format.
        assertTrue(answered(due, "due").contains("2030"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void assigneesChosenOnTheAssignedToPickerAreSavedAndSent() throws Exception {
        ActAssignedTo picker = open("assigned_to", ActAssignedTo.class);
        assertEquals("7", picker.moduleId);
        // A one-element array lets the await lambda pass the found list out, since a lambda cannot
        // assign a local variable.
        ListView[] devices = new ListView[1];
        await(() -> {
            // The picker's pages are the child fragments of its first fragment, and the device
            // list is on the third. The wait stays false until three pages exist and that list has
            // rows.
            List<Fragment> pages = picker.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments();
            devices[0] = pages.size() < 3 ? null : pages.get(2).requireView().findViewById(R.id.lvAssignedTo);
            return devices[0] != null && devices[0].getCount() > 0;
        });
        assertEquals("Gate Tablet", devices[0].getItemAtPosition(0));
        // Tapping the row selects Gate Tablet; the list's save item then returns the selection and
        // finishes the picker.
        devices[0].performItemClick(devices[0], 0, 0);
        shadowOf(picker).clickMenuItem(R.id.menu_selection_list_save);
        assertEquals("Gate Tablet", answered(picker, "assigned_to"));

        shadowOf(form).clickMenuItem(R.id.menu_save_from_layout_activity);
        shadowOf(Looper.getMainLooper()).idle();
        String documentId = form.viewModel.requestDetails.getDocumentId();
        Map<String, Object> formData = (Map<String, Object>) ((Map<String, Object>) ((Map<String, Object>) CouchDataBaseManager.getInstance()
                .getDatabase().getDocument(documentId).toMap().get("forms")).get("primary_form")).get("formData");
        // The saved assignee keeps its kind: the first entry of assigned_to has type "DEVICES".
        assertEquals("DEVICES", ((Map<String, Object>) ((List<?>) formData.get("assigned_to")).get(0)).get("type"));
        RequestFlow.awaitWork(documentId);
        assertTrue(OnboardingFlow.serverAnswer("/Request").contains("Gate Tablet"));
    }

    @Test
    public void aFileAddedOnTheAttachmentsTabIsUploadedAfterTheSave() throws Exception {
        // Tab 3 is Attachments, where the form's floating button starts ActAddEditAttachment for a
        // result.
        form.tabLayout.getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Attachments", String.valueOf(form.tabLayout.getTabAt(3).getText()));
        form.fab.performClick();
        opened = shadowOf(form).getNextStartedActivityForResult();
        ActAddEditAttachment attachment = Robolectric.buildActivity(ActAddEditAttachment.class, opened.intent).setup().get();
        // A real temporary file gives the upload known bytes to compare against.
        File chosen = File.createTempFile("invoice", ".txt");
        Files.write(chosen.toPath(), "Tap washer 2.50".getBytes(StandardCharsets.UTF_8));
        attachment.findViewById(R.id.btnChooseFile).performClick();
        // The file chooser the button starts is answered by hand with the file's Uri. Saving the
        // attachment then finishes it with its result.
        ShadowActivity.IntentForResult picker = shadowOf(attachment).getNextStartedActivityForResult();
        shadowOf(attachment).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        attachment.findViewById(R.id.btnSaveAttachment).performClick();
        shadowOf(form).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(attachment).getResultIntent());
        // The attachment's file name is read from the map under the POSITION extra of its result;
        // the server's request and the uploaded media are both looked up by that name.
        String fileName = (String) ((Map<?, ?>) shadowOf(attachment).getResultIntent().getSerializableExtra("POSITION")).get("file_name");

        shadowOf(form).clickMenuItem(R.id.menu_save_from_layout_activity);
        shadowOf(Looper.getMainLooper()).idle();
        RequestFlow.awaitWork(form.viewModel.requestDetails.getDocumentId());
        assertTrue("the request names the file", OnboardingFlow.serverAnswer("/Request").contains(fileName));
        byte[] content = Files.readAllBytes(chosen.toPath());
        // The upload can arrive after the request's work has ended, so the bytes are awaited until
        // they match the file's.
        await(() -> Arrays.equals(content, OnboardingFlow.uploadedMedia(fileName)));
        assertArrayEquals(content, OnboardingFlow.uploadedMedia(fileName));
    }

    @Test
    public void aSignatureDrawnOnACommentIsUploadedAfterTheSave() throws Exception {
        // Tab 2 holds the comments, where the floating button starts ActAddEditRequestComment.
        form.tabLayout.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        form.fab.performClick();
        opened = shadowOf(form).getNextStartedActivityForResult();
        ActAddEditRequestComment comment = Robolectric.buildActivity(ActAddEditRequestComment.class, opened.intent).setup().get();
        ((EditText) comment.findViewById(R.id.etAddEditComment)).setText("Washer replaced");
        assertTrue("the comment offers its signature", shadowOf(comment).getOptionsMenu().findItem(R.id.menu_feather).isVisible());
        shadowOf(comment).clickMenuItem(R.id.menu_feather);
        ShadowActivity.IntentForResult signing = shadowOf(comment).getNextStartedActivityForResult();
        ActSignature signature = Robolectric.buildActivity(ActSignature.class, signing.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SignatureFragment pad = (SignatureFragment) signature.getSupportFragmentManager().getFragments().get(0);
        // An ACTION_DOWN at (10,10) followed by an ACTION_MOVE to (80,40) gives the pad a stroke
        // to save.
        pad.signaturePad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.signaturePad.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 80, 40, 0));
        shadowOf(signature).clickMenuItem(R.id.menuSaveSignature);
        // The signature's result goes to the comment first and the comment's result to the form
        // after it, so the comment already carries the signature when the form receives it.
        shadowOf(comment).receiveResult(signing.intent, Activity.RESULT_OK, shadowOf(signature).getResultIntent());
        shadowOf(comment).clickMenuItem(R.id.menu_save_comment);
        shadowOf(form).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(comment).getResultIntent());
        // SIGNATURE_PATH in the signature's result is the drawn file, and its name is what the
        // request and the upload are checked for.
        File drawn = new File(shadowOf(signature).getResultIntent().getStringExtra("SIGNATURE_PATH"));

        shadowOf(form).clickMenuItem(R.id.menu_save_from_layout_activity);
        shadowOf(Looper.getMainLooper()).idle();
        String documentId = form.viewModel.requestDetails.getDocumentId();
        RequestFlow.awaitWork(documentId);
        assertTrue("the request's comment names the signature", OnboardingFlow.serverAnswer("/Request").contains(drawn.getName()));
        byte[] content = Files.readAllBytes(drawn.toPath());
        await(() -> Arrays.equals(content, OnboardingFlow.uploadedMedia(drawn.getName())));
        assertArrayEquals(content, OnboardingFlow.uploadedMedia(drawn.getName()));
        // Uploaded, it no longer waits with the request.
        Database database = CouchDataBaseManager.getInstance().getDatabase();
        // The list is compared with an empty list, so a missing un_sync_media_list key reads as
        // null and keeps the wait going.
        await(() -> Collections.emptyList().equals(database.getDocument(documentId).toMap().get("un_sync_media_list")));
        assertEquals(Collections.emptyList(), database.getDocument(documentId).toMap().get("un_sync_media_list"));
    }
}
