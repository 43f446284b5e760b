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

import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.cyvino.communicator.R;
import com.cyvino.communicator.application.MyApplication;
import com.cyvino.communicator.data.DataLayerTestSupport;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.sync.SyncServiceController;
import com.couchbase.lite.MutableDocument;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** An attachment added or edited on its screen: the file is kept in the media folder, from where the media sync uploads it. */
@RunWith(RobolectricTestRunner.class)
public class AddEditAttachmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        DataLayerTestSupport.freshStores();
        for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private static HashMap<String, String> attachment(String id, String name) {
        HashMap<String, String> attachment = new HashMap<>();
        attachment.put("id", id);
        attachment.put("file_original_name", name);
        attachment.put("file_path", "/gone/" + name);
        attachment.put("description", "Old");
        return attachment;
    }

    private static Activity open(Intent intent) {
        Activity screen = Robolectric.buildActivity(ActAddEditAttachment.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, String> saved(Activity screen) {
        screen.findViewById(R.id.btnSaveAttachment).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return (HashMap<String, String>) shadowOf(screen).getResultIntent().getSerializableExtra("POSITION");
    }

    @Test
    public void chosenFileIsKeptForTheMediaSyncWhichUploadsIt() throws Exception {
        ArrayList<HashMap<String, String>> attachments = new ArrayList<>(Arrays.asList(attachment("1", "plan.pdf")));
        Activity screen = open(ActAddEditAttachment.createIntent(app, "att", "attachmentSection", "Document type", attachments, null, false, "incidentDetails-70"));
        assertEquals(screen.getString(R.string.label_add_attachment), ((androidx.appcompat.app.AppCompatActivity) screen).getSupportActionBar().getTitle());
        screen.findViewById(R.id.btnSaveAttachment).performClick();
        assertFalse("no file, no attachment", screen.isFinishing());

        File chosen = File.createTempFile("report", ".txt");
        Files.write(chosen.toPath(), "Broken rail at gate 2".getBytes(StandardCharsets.UTF_8));
        screen.findViewById(R.id.btnChooseFile).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        ((EditText) screen.findViewById(R.id.etAttachmentDescription)).setText("Rail photo note");
        HashMap<String, String> added = saved(screen);

        assertEquals(chosen.getName(), added.get("file_original_name"));
        assertEquals("document", added.get("file_type"));
        assertEquals("Rail photo note", added.get("description"));
        assertTrue(added.get("file_path").startsWith(app.getFilesDir().getAbsolutePath()));
        assertEquals(2, ((List<?>) shadowOf(screen).getResultIntent().getSerializableExtra("ELEMENT_DATA")).size());

        // The incident form keeps it in the incident's un_sync_media_list; the media sync uploads it from there.
        Map<String, Object> media = new HashMap<>(added);
        media.put("module_id", "5");
        MutableDocument incident = new MutableDocument("incidentDetails-70");
        incident.setString("documentType", "incidentDetails");
        incident.setString("incident_unique_id", "70");
        incident.setValue("un_sync_media_list", new ArrayList<>(Arrays.asList(media)));
        CouchDataBaseManager.getInstance().getDatabase().save(incident);
        Path uploads = Paths.get("target/account-server/uploads");
        HttpServer server = DataLayerTestSupport.startAccountServer();
        try {
            SyncServiceController.getInstance().startMediaSyncService(app, "70");
            byte[] sent = Files.readAllBytes(chosen.toPath());
            DataLayerTestSupport.await(() -> uploadOf(uploads, added.get("file_name"), sent));
        } finally {
            WorkManager.getInstance(MyApplication.instance).cancelAllWork();
            server.stop(0);
        }
    }

    private static boolean uploadOf(Path uploads, String name, byte[] content) {
        try (java.util.stream.Stream<Path> files = Files.list(uploads)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                if (file.getFileName().toString().endsWith("-" + name) && Arrays.equals(content, Files.readAllBytes(file))) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    @Test
    public void editedAttachmentTakesAPhotoAndReplacesItsEntry() {
        ArrayList<HashMap<String, String>> attachments = new ArrayList<>(Arrays.asList(attachment("1", "plan.pdf"), attachment("2", "old.jpg")));
        Activity screen = open(ActAddEditAttachment.createIntent(app, "att", "attachmentSection", "Document type", attachments,
                attachments.get(1), true, "incidentDetails-70"));
        assertEquals("Old", ((EditText) screen.findViewById(R.id.etAttachmentDescription)).getText().toString());

        screen.findViewById(R.id.btnCapturePhoto).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        HashMap<String, String> edited = saved(screen);

        assertEquals("2", edited.get("id"));
        assertEquals("image", edited.get("file_type"));
        assertTrue(new File(edited.get("file_path")).isFile());
        @SuppressWarnings("unchecked")
        List<HashMap<String, String>> list = (List<HashMap<String, String>>) shadowOf(screen).getResultIntent().getSerializableExtra("ELEMENT_DATA");
        assertArrayEquals(new String[]{"plan.pdf", edited.get("file_original_name")},
                new String[]{list.get(0).get("file_original_name"), list.get(1).get("file_original_name")});
    }
}
