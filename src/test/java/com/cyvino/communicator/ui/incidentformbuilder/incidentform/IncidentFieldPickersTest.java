/*
 * Exercises each kind of form field on a fresh Medical Emergency incident. Tapping a field starts
 * a screen for result; the test builds that screen from the started intent, answers it as a user
 * would, feeds its result code and intent back to the form, and reads what the field shows.
 * started() records the last intent in opened, and answered() and fileAdded() reply to it, so each
 * reply must follow the start it answers. Signatures and files are checked in the form's
 * getUnSyncMediaList, and saved incidents through ActNewIncidentTest's helpers.
 */
package com.cyvino.communicator.ui.incidentformbuilder.incidentform;

import static com.cyvino.communicator.uicomponents.newNestedPicker.PickerScreens.applied;
import static com.cyvino.communicator.uicomponents.newNestedPicker.PickerScreens.level;
import static com.cyvino.communicator.uicomponents.newNestedPicker.PickerScreens.shown;
import static com.cyvino.communicator.uicomponents.newNestedPicker.PickerScreens.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.work.WorkManager;

import com.cyvino.communicator.R;
import app.main.core.ui.attachment.AttachmentFragment;
import app.main.core.ui.comment.BaseDetailFragment;
import app.main.core.ui.incident.form.IncidentFormPresenterImpl;

import com.cyvino.communicator.application.MyApplication;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.services.ServiceDownloadManger;
import com.cyvino.communicator.ui.OnboardingFlow;
import com.cyvino.communicator.ui.attachmentlist.addEditAttachment.ActAddEditAttachment;
import com.cyvino.communicator.ui.commentslist.ActAddEditComment;
import com.cyvino.communicator.ui.incident_types.ActSelectIncidentTypes;
import com.cyvino.communicator.uicomponents.advancedreacheditor.ActAdvancedEditor;
import com.cyvino.communicator.uicomponents.formChoiceElement.ActMultiChoice;
import com.cyvino.communicator.uicomponents.formChoiceElement.ActNestedChoice;
import com.cyvino.communicator.uicomponents.formChoiceElement.ActSingleChoice;
import com.cyvino.communicator.uicomponents.newNestedPicker.ActNestedPickerIncidentType;
import com.cyvino.communicator.uicomponents.newNestedPicker.ViewmodelNestedPicker.ActNestedPickerVM;
import com.cyvino.communicator.uicomponents.widgets.TextFieldElement;
import com.cyvino.communicator.uicomponents.widgets.fileUploader.FileUploaderElement;
import com.cyvino.communicator.uicomponents.widgets.resolution.resolutionChangeRequirement.ActResolution;
import com.cyvino.communicator.uicomponents.widgets.signature.ActSignature;
import com.cyvino.communicator.utility.AppUtils;

import internal.app.core.ui.widgets.signature.SignatureFragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The incident form's fields opening their pickers and sub-screens: each screen answered as a user
 * does, its answer shown in the field; a file added to a file field is saved with the incident and
 * uploaded after it, and a signature, of a field or a comment, waits for its upload until it is deleted;
 * the attachment tab lists its own files only, not the other media that wait.
 */
@RunWith(RobolectricTestRunner.class)
public class IncidentFieldPickersTest {

    @Rule
    public OnboardingFlow flow = new OnboardingFlow();

    /**
     * The incident screen under test, rebuilt for each test.
     */
    private ActNewIncident form;
    /**
     * The last intent the form started for result; replies are delivered against it.
     */
    private ShadowActivity.IntentForResult opened;

    /** A new Medical Emergency incident, reported from the incident type choice after the data download. */
    @Before
    public void openANewIncident() throws Exception {
        // Unlike ActNewIncidentTest, the download runs inside this set-up, before the type choice;
        // picking position 0 opens the Medical Emergency form.
        OnboardingFlow.downloadTheAccountsData();
        ActSelectIncidentTypes types = Robolectric.buildActivity(ActSelectIncidentTypes.class).setup().get();
        ListView list = types.findViewById(R.id.listSelection);
        OnboardingFlow.await(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, 0, 0);
        form = Robolectric.buildActivity(ActNewIncident.class, shadowOf(types).getNextStartedActivityForResult().intent).setup().get();
        idle();
    }

    @After
    public void stopTheWork() {
        // Cancels leftover WorkManager work so a test's uploads cannot run into the next test.
        WorkManager.getInstance(MyApplication.instance).cancelAllWork();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextFieldElement field(String elementId) {
        return form.getWindow().getDecorView().findViewWithTag(elementId);
    }

    /** Taps the field and brings up the screen it starts. */
    private <T extends Activity> T open(String elementId, Class<T> screen) {
        // The click goes to the inner EditText, which is what starts the field's screen.
        field(elementId).getTextEditText().performClick();
        return started(screen);
    }

    private <T extends Activity> T started(Class<T> screen) {
        opened = shadowOf(form).getNextStartedActivityForResult();
        // Fails early if the form started a different screen than the one expected.
        assertEquals(screen.getName(), opened.intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, opened.intent).setup().get();
        idle();
        return activity;
    }

    /** The screen's answer handed back to the form; what the field shows then. */
    private String answered(Activity screen, String elementId) {
        // The screen must already have finished; its own result code is passed on, so a cancel
        // would reach the form as well.
        assertTrue(screen.isFinishing());
        shadowOf(form).receiveResult(opened.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
        return field(elementId).getTextEditText().getText().toString();
    }

    @Test
    public void incidentTypeIsChosenOnTheIncidentTypePicker() throws Exception {
        ActNestedPickerIncidentType picker = open("r1", ActNestedPickerIncidentType.class);
        // The picker's options load asynchronously, so tapping waits until its level shows some.
        OnboardingFlow.await(() -> !level(picker).shownOptions.isEmpty());
        tap(picker, "Lost Property");
        assertEquals("Lost Property", answered(picker, "r1"));
    }

    @Test
    public void locationThenASectionLinkedToItAreChosenOnTheLocationPicker() throws Exception {
        ActNestedPickerVM locations = open("r2", ActNestedPickerVM.class);
        OnboardingFlow.await(() -> level(locations) != null && !level(locations).shownOptions.isEmpty());
        tap(locations, "North Gate");
        // Choosing North Gate first starts ActProtocolToHandleMessage with that location's
        // protocol message, before the choice is applied.
        Intent protocol = shadowOf(locations).getNextStartedActivity();
        assertEquals(ActProtocolToHandleMessage.class.getName(), protocol.getComponent().getClassName());
        assertEquals("Keep the gate lane clear and call the gate supervisor.", protocol.getStringExtra("PROTOCOL_TO_HANDLE_MESSAGE"));
        applied(locations, true);
        assertEquals("North Gate", answered(locations, "r2"));

        ActNestedPickerVM sections = open("r3", ActNestedPickerVM.class);
        OnboardingFlow.await(() -> level(sections) != null && !level(sections).shownOptions.isEmpty());
        // After North Gate is chosen, the section picker for r3 lists only Section A.
        assertEquals(Arrays.asList("Section A"), shown(sections));
        tap(sections, "Section A");
        applied(sections, true);
        assertEquals("Section A", answered(sections, "r3"));
    }

    @Test
    public void resolutionsOfTheFacilityAreChosenOnTheResolutionPicker() throws Exception {
        // Opening r4 waits until the presenter's fieldOptions holds a resolution entry.
        OnboardingFlow.await(() -> ((IncidentFormPresenterImpl) form.presenter).fieldOptions.containsKey("resolution"));
        ActResolution picker = open("r4", ActResolution.class);
        assertEquals(Arrays.asList("Taken to hospital", "Treated on site"), shown(picker));
        tap(picker, "Treated on site");
        applied(picker, true);
        assertEquals("Treated on site", answered(picker, "r4"));
    }

    @Test
    public void nestedOptionsAreWalkedOnTheNestedChoice() {
        ActNestedChoice picker = open("r5", ActNestedChoice.class);
        // No apply step is needed: answered() requires the screen to be finishing after the second
        // tap.
        tap(picker, "First aid");
        tap(picker, "Ice pack");
        assertEquals("Ice pack", answered(picker, "r5"));
    }

    @Test
    public void aCheckboxTakesSeveralChoicesOnTheMultiChoice() {
        ActMultiChoice picker = open("r6", ActMultiChoice.class);
        tap(picker, "Head");
        tap(picker, "Leg");
        applied(picker, true);
        // Several choices are shown joined by ", " in the order tapped.
        assertEquals("Head, Leg", answered(picker, "r6"));
    }

    @Test
    public void aDropdownTakesOneChoiceOnTheSingleChoice() {
        ActSingleChoice picker = open("r7", ActSingleChoice.class);
        // One tap on a single choice finishes the picker without an apply step.
        tap(picker, "Rain");
        assertEquals("Rain", answered(picker, "r7"));
    }

    /** Draws a signature on field r8's pad, signed by the name, and saves it; what the field shows then. */
    private String signatureDrawn(String signedBy) {
        ActSignature signature = open("r8", ActSignature.class);
        SignatureFragment pad = (SignatureFragment) signature.getSupportFragmentManager().getFragments().get(0);
        // A down at (10,10) and a move to (80,40), 5 ms later, draw a stroke so the pad has a
        // drawing to save.
        pad.signaturePad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.signaturePad.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 80, 40, 0));
        ((EditText) signature.findViewById(R.id.etSignedBy)).setText(signedBy);
        shadowOf(signature).clickMenuItem(R.id.menuSaveSignature);
        return answered(signature, "r8");
    }

    /** Chooses a new file on the attachment editor the form started, saves it and hands the answer back; the file. */
    private File fileAdded() throws Exception {
        ActAddEditAttachment attachment = started(ActAddEditAttachment.class);
        // A temp file holding "Pulse 80" stands for the user's chosen file.
        File chosen = File.createTempFile("triage", ".txt");
        Files.write(chosen.toPath(), "Pulse 80".getBytes(StandardCharsets.UTF_8));
        attachment.findViewById(R.id.btnChooseFile).performClick();
        // The choose button starts a picker for result, which is answered with the file's Uri
        // without building the picker.
        ShadowActivity.IntentForResult picker = shadowOf(attachment).getNextStartedActivityForResult();
        shadowOf(attachment).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        attachment.findViewById(R.id.btnSaveAttachment).performClick();
        assertTrue(attachment.isFinishing());
        // The reply goes against opened, which started() set to the attachment editor's intent.
        shadowOf(form).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(attachment).getResultIntent());
        idle();
        return chosen;
    }

    @Test
    public void aSignatureIsDrawnOnTheSignaturePad() {
        assertEquals("Sam Hill", signatureDrawn("Sam Hill"));
        // The signature waits for its upload with the incident; deleted, it no longer does.
        Map<String, Object> media = form.getUnSyncMediaList().get(0);
        // One entry waits: signature true, module_id "5", and a file_path that points to an
        // existing file.
        assertEquals(Arrays.asList(1, Boolean.TRUE, "5"), Arrays.asList(form.getUnSyncMediaList().size(), media.get("signature"), media.get("module_id")));
        assertTrue(new File((String) media.get("file_path")).isFile());
        ActSignature shown = open("r8", ActSignature.class);
        // Deleting the signature empties the field and removes its entry from the list.
        shadowOf(shown).clickMenuItem(R.id.menuDeleteSignature);
        assertEquals("", answered(shown, "r8"));
        assertTrue(form.getUnSyncMediaList().isEmpty());
    }

    @Test
    public void aCommentsSignatureWaitsForItsUploadUntilAnEditRemovesIt() {
        // Tab 2 is the Comments tab, and its add button starts ActAddEditComment.
        form.tabLayout.getTabAt(2).select();
        idle();
        assertEquals("Comments", String.valueOf(form.tabLayout.getTabAt(2).getText()));
        form.findViewById(R.id.fabAddEditAction).performClick();
        HashMap<String, Object> comment = new HashMap<>(Collections.singletonMap("commentValue", "Stable"));
        comment.put("signature", "signature_1.png");
        // The comment comes back carrying signature_1.png, so its path under
        // AppUtils.getSignaturePath joins the waiting media with module_id "5".
        shadowOf(form).receiveResult(started(ActAddEditComment.class).getIntent(), Activity.RESULT_OK, new Intent().putExtra("commentDetails", comment));
        Map<String, Object> media = form.getUnSyncMediaList().get(0);
        assertEquals(Arrays.asList(AppUtils.getSignaturePath(form) + "signature_1.png", "5"), Arrays.asList(media.get("file_path"), media.get("module_id")));
        // The comment edited with its signature deleted: the signature no longer waits.
        idle();
        // Tapping row 0 of the comment list reopens the editor; the reply with an empty signature
        // at comment_item_position 0 removes the waiting entry.
        form.getSupportFragmentManager().getFragments().stream().filter(page -> page instanceof BaseDetailFragment).findFirst().get()
                .requireView().<ListView>findViewById(R.id.listSelection).performItemClick(null, 0, 0);
        shadowOf(form).receiveResult(started(ActAddEditComment.class).getIntent(), Activity.RESULT_OK,
                new Intent().putExtra("commentDetails", new HashMap<>(Collections.singletonMap("signature", ""))).putExtra("comment_item_position", 0));
        assertTrue(form.getUnSyncMediaList().isEmpty());
    }

    @Test
    public void theAttachmentTabListsOnlyItsOwnFilesAWaitingOneMarked() throws Exception {
        // A signature and a file field's file of the Details page wait in the incident's unSyncMediaList too.
        signatureDrawn("Sam Hill");
        ((TextFieldElement) ((FileUploaderElement) form.getWindow().getDecorView().findViewWithTag("r10")).getChildAt(0)).getActionImageView1().performClick();
        fileAdded();
        // Tab 3 holds the attachments, and its add button starts another attachment editor.
        form.tabLayout.getTabAt(3).select();
        idle();
        form.findViewById(R.id.fabAddEditAction).performClick();
        File photo = fileAdded();
        // Three entries wait: the signature, r10's file and the attachment tab's file.
        assertEquals(3, form.getUnSyncMediaList().size());
        ListView list = form.getSupportFragmentManager().getFragments().stream().filter(page -> page instanceof AttachmentFragment).findFirst().get()
                .requireView().findViewById(R.id.listSelection);
        // The attachment list shows one row, the tab's own file, labelled as waiting for upload
        // with its name.
        assertEquals(Arrays.asList(1, form.getString(R.string.label_waiting_upload, photo.getName())),
                Arrays.asList(list.getCount(), list.getItemAtPosition(0)));
    }

    @Test
    public void notesAreWrittenOnTheNotesEditor() {
        ActAdvancedEditor editor = open("r9", ActAdvancedEditor.class);
        ((EditText) editor.findViewById(R.id.etReachEditor)).setText("Patient calm");
        shadowOf(editor).clickMenuItem(R.id.menuSaveEditor);
        assertEquals("Patient calm", answered(editor, "r9"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aFileAddedToAFileFieldIsSavedAndUploadedWithTheIncident() throws Exception {
        // The download service runs, as the dashboard binds it.
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        // Registers ServiceDownloadManger as a running service in the shadow ActivityManager.
        service.service = new ComponentName(form, ServiceDownloadManger.class);
        shadowOf(form.getSystemService(ActivityManager.class)).setServices(Arrays.asList(service));
        FileUploaderElement files = form.getWindow().getDecorView().findViewWithTag("r10");
        View add = ((TextFieldElement) files.getChildAt(0)).getActionImageView1();
        assertEquals("the file field offers its add button", View.VISIBLE, add.getVisibility());
        add.performClick();
        File chosen = fileAdded();
        // The file field lists the chosen file by name.
        assertEquals(chosen.getName(), files.getFileElements().get(0).getFileName());

        String documentId = savedAsAlexKim();
        // The server's r10 answer lists the file with file_original_name and the file_name under
        // which the media upload is looked up.
        List<Map<String, Object>> sent = (List<Map<String, Object>>) ActNewIncidentTest.formValue(ActNewIncidentTest.uploaded(documentId), "r10");
        assertEquals(chosen.getName(), sent.get(0).get("file_original_name"));
        // Then the media sync, which the running download service starts, uploads the file the incident names.
        byte[] content = Files.readAllBytes(chosen.toPath());
        // Waits until the server's media for file_name holds the same bytes, then until the local
        // document's un_sync_media_list is empty.
        OnboardingFlow.await(() -> Arrays.equals(content, OnboardingFlow.uploadedMedia((String) sent.get(0).get("file_name"))));
        assertArrayEquals(content, OnboardingFlow.uploadedMedia((String) sent.get(0).get("file_name")));
        OnboardingFlow.await(() -> CouchDataBaseManager.getInstance().getDatabase().getDocument(documentId).toMap().get("un_sync_media_list").equals(Collections.emptyList()));
    }

    @Test
    public void aFileDeletedFromAFileFieldIsNotSavedWithTheIncident() throws Exception {
        FileUploaderElement files = form.getWindow().getDecorView().findViewWithTag("r10");
        ((TextFieldElement) files.getChildAt(0)).getActionImageView1().performClick();
        fileAdded();
        // Tapping the file's preview image asks for deletion; the positive answer removes it, so
        // the server's r10 answer is an empty list.
        files.getFileElements().get(0).findViewById(R.id.imgAddFilePreviewElement).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        String documentId = savedAsAlexKim();
        assertEquals(Collections.emptyList(), ActNewIncidentTest.formValue(ActNewIncidentTest.uploaded(documentId), "r10"));
    }

    /** Names the reporter, saves and confirms; the saved incident's document id. */
    private String savedAsAlexKim() {
        // e1 is required, so it is filled before saving, and the confirmation dialog is then
        // answered positively.
        field("e1").getTextEditText().setText("Alex Kim");
        shadowOf(form).clickMenuItem(R.id.menu_save_from_layout_activity);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The saved incident's document id is read from the form's result intent.
        return shadowOf(form).getResultIntent().getStringExtra("documentId");
    }
}
