/*
 * Drives the add and edit attachment screen under Robolectric. Each test builds the screen from
 * createIntent, clicks its buttons, and feeds the picker or camera answer back through the
 * activity shadow. It then saves and reads the finished screen's result intent, where "POSITION"
 * holds the one saved attachment map and "ELEMENT_DATA" the whole list.
 * DataLayerTestSupport.freshStores runs before every test, so nothing a test writes is visible to
 * the next.
 */
package com.cyvino.communicator.ui.attachmentlist.addEditAttachment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.cyvino.communicator.R;
import com.cyvino.communicator.data.DataLayerTestSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * An attachment added or edited on its screen: the file is kept in the media folder, from where
 * the media sync uploads it once the form saved (IncidentFieldPickersTest, RequestFieldPickersTest).
 */
@RunWith(RobolectricTestRunner.class)
public class AddEditAttachmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        DataLayerTestSupport.freshStores();
    }

    /**
     * Builds a map with the keys a saved attachment carries. file_path is derived from the name
     * under "/gone/", and description is always "Old", which the edit test expects to find
     * prefilled.
     */
    private static HashMap<String, String> attachment(String id, String name) {
        HashMap<String, String> attachment = new HashMap<>();
        attachment.put("id", id);
        attachment.put("file_original_name", name);
        attachment.put("file_path", "/gone/" + name);
        attachment.put("description", "Old");
        return attachment;
    }

    /**
     * setup() takes the activity through create, start and resume. Idling the main looper then
     * runs any work the screen posted, so assertions see its settled state.
     */
    private static Activity open(Intent intent) {
        Activity screen = Robolectric.buildActivity(ActAddEditAttachment.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Clicks save, then requires that the screen is finishing with RESULT_OK before returning the
     * "POSITION" extra. The cast is unchecked because getSerializableExtra only yields a
     * Serializable.
     */
    @SuppressWarnings("unchecked")
    private static HashMap<String, String> saved(Activity screen) {
        screen.findViewById(R.id.btnSaveAttachment).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return (HashMap<String, String>) shadowOf(screen).getResultIntent().getSerializableExtra("POSITION");
    }

    @Test
    public void chosenFileIsKeptInTheMediaFolder() throws Exception {
        ArrayList<HashMap<String, String>> attachments = new ArrayList<>(Arrays.asList(attachment("1", "plan.pdf")));
        // A null attachment with false opens the screen for adding, which the action bar title
        // then confirms.
        Activity screen = open(ActAddEditAttachment.createIntent(app, "att", "attachmentSection", "Document type", attachments, null, false, "incidentDetails-70"));
        assertEquals(screen.getString(R.string.label_add_attachment), ((androidx.appcompat.app.AppCompatActivity) screen).getSupportActionBar().getTitle());
        // Saving before any file is chosen must leave the screen open, since there is nothing to
        // attach.
        screen.findViewById(R.id.btnSaveAttachment).performClick();
        assertFalse("no file, no attachment", screen.isFinishing());

        // A real temporary file with content gives the screen actual bytes to copy once the picker
        // returns its Uri.
        File chosen = File.createTempFile("report", ".txt");
        Files.write(chosen.toPath(), "Broken rail at gate 2".getBytes(StandardCharsets.UTF_8));
        screen.findViewById(R.id.btnChooseFile).performClick();
        // The choose button starts an ACTION_GET_CONTENT request for a result. The test answers it
        // with the temp file's Uri, just as a picker app would.
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        ((EditText) screen.findViewById(R.id.etAttachmentDescription)).setText("Rail photo note");
        HashMap<String, String> added = saved(screen);

        assertEquals(chosen.getName(), added.get("file_original_name"));
        assertEquals("document", added.get("file_type"));
        assertEquals("Rail photo note", added.get("description"));
        // The saved path lies under the app's files directory, so the chosen file was copied there
        // rather than referenced where it was.
        assertTrue(added.get("file_path").startsWith(app.getFilesDir().getAbsolutePath()));
        // Two entries: the one attachment passed in plus the one just added.
        assertEquals(2, ((List<?>) shadowOf(screen).getResultIntent().getSerializableExtra("ELEMENT_DATA")).size());
    }

    @Test
    public void editedAttachmentTakesAPhotoAndReplacesItsEntry() {
        ArrayList<HashMap<String, String>> attachments = new ArrayList<>(Arrays.asList(attachment("1", "plan.pdf"), attachment("2", "old.jpg")));
        // Passing the second attachment with true opens the screen for editing that entry.
        Activity screen = open(ActAddEditAttachment.createIntent(app, "att", "attachmentSection", "Document type", attachments,
                attachments.get(1), true, "incidentDetails-70"));
        assertEquals("Old", ((EditText) screen.findViewById(R.id.etAttachmentDescription)).getText().toString());

        // The capture button starts the camera for a result. A 4x4 bitmap under the "data" extra
        // stands in for the thumbnail a camera returns.
        screen.findViewById(R.id.btnCapturePhoto).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        HashMap<String, String> edited = saved(screen);

        // The edited map keeps id "2", so the entry is replaced rather than a new one added.
        assertEquals("2", edited.get("id"));
        assertEquals("image", edited.get("file_type"));
        // The returned bitmap was written out to a file that now exists on disk.
        assertTrue(new File(edited.get("file_path")).isFile());
        @SuppressWarnings("unchecked")
        List<HashMap<String, String>> list = (List<HashMap<String, String>>) shadowOf(screen).getResultIntent().getSerializableExtra("ELEMENT_DATA");
        // Order is kept: index 0 is untouched, and index 1 now carries the new photo's name in
        // place of old.jpg.
        assertArrayEquals(new String[]{"plan.pdf", edited.get("file_original_name")},
                new String[]{list.get(0).get("file_original_name"), list.get(1).get("file_original_name")});
    }
}
