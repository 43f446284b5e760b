package app.mediapicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvino.communicator.MainActivity;
import com.cyvino.media_utility.gallery.GalleryView;
import com.cyvino.media_utility.gallery.pix.Pix;
import com.cyvino.media_utility.recordaudio.ActRecordAudio;

import io.flutter.plugin.common.MethodCall;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The media_utility plug-in, registered on MainActivity's engine, answering the calls that the
 * Dart side sends on its channel; the device's apps and content are set up as a device has them.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaUtilityPluginTest {
    /**
     * The host activity whose engine carries the plug-in, rebuilt for each test.
     */
    private MainActivity main;
    /**
     * Decoded replies in arrival order; success() and the error checks remove each one as they
     * check it.
     */
    private final List<Object> replies = new ArrayList<>();

    @Before
    public void startHost() throws Exception {
        // FileProvider keeps each authority's roots for the process; each test has new app folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // setup() takes the activity through create, start and resume before any call is sent.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The media store map is static, so it is emptied here.
        DeviceContent.files.clear();
        Robolectric.buildContentProvider(DeviceContent.class).create("media");
    }

    @Test
    public void captureImageReturnsThePhotoTheCameraTook() throws Exception {
        // Without this grant the plug-in asks for the permission instead, as
        // refusedCameraPermissionIsAnsweredWithTheAccessError shows.
        grant(Manifest.permission.CAMERA);
        // An activity that answers the capture intent, so the plug-in's start resolves.
        installApp("device.camera", MediaStore.ACTION_IMAGE_CAPTURE, null);
        send("captureImage", "isOpenWithGalleryView", false, "isDarkMode", false);

        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        // The request code the plug-in starts the camera with; the result comes back under it.
        assertEquals(2471, camera.requestCode);
        // The plug-in hands the camera a file-provider URI, and sharedFile maps it back to the
        // file in app storage.
        File photo = sharedFile(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // Does the camera's part by writing four bytes, which the reply reports as file_size "4".
        write(photo, "jpeg");
        // No result data; the plug-in reads the file it named in EXTRA_OUTPUT.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);

        JSONObject file = new JSONObject((String) success());
        assertEquals(photo.getName(), file.getString("file_name"));
        assertEquals("image/jpeg", file.getString("mimeType"));
        assertEquals("4", file.getString("file_size"));
        assertEquals("Images", file.getString("dir_type"));
    }

    @Test
    public void captureVideoReturnsTheRecordedClip() throws Exception {
        grant(Manifest.permission.CAMERA);
        installApp("device.camera", MediaStore.ACTION_VIDEO_CAPTURE, null);
        send("captureVideo", "isOpenWithGalleryView", false, "isDarkMode", true);

        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(2472, camera.requestCode);
        File clip = sharedFile(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // Videos go under Files/Media/Videos in the app's files directory.
        assertTrue(clip.getPath().startsWith(new File(main.getFilesDir(), "Files/Media/Videos").getPath()));
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);

        JSONObject file = new JSONObject((String) success());
        assertEquals("video/mp4", file.getString("mimeType"));
        assertEquals("video", file.getString("file_type"));
    }

    @Test
    public void galleryViewListsTheDevicesPicturesAndReturnsThePickedOne() throws Exception {
        // The gallery path also reads the device's images, so that permission is granted too.
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        installApp("device.camera", MediaStore.ACTION_IMAGE_CAPTURE, null);
        // Registered in this order; DeviceContent lists the latest registered first, and the clip
        // sits under video/, so it is not listed among images.
        String older = deviceFile("images/media/1", "DCIM/older.jpg", "a").getPath();
        String newer = deviceFile("images/media/2", "DCIM/newer.jpg", "bb").getPath();
        deviceFile("video/media/3", "DCIM/clip.mp4", "c");
        // With isOpenWithGalleryView set, GalleryView starts instead of the camera app.
        send("captureImage", "isOpenWithGalleryView", true, "isDarkMode", false);

        ShadowActivity.IntentForResult galleryStart = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(GalleryView.class.getName(), galleryStart.intent.getComponent().getClassName());
        // Robolectric only records started activities, so each one is built from its intent here.
        GalleryView gallery = Robolectric.buildActivity(GalleryView.class, galleryStart.intent).setup().get();
        ShadowActivity.IntentForResult pixStart = shadowOf(gallery).getNextStartedActivityForResult();
        Pix pix = Robolectric.buildActivity(Pix.class, pixStart.intent).setup().get();
        // Runs queued main-thread work so that the grid is filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<CharSequence> listed = new ArrayList<>();
        // Each grid item's content description is its file's path.
        RecyclerView list = findGrid(pix);
        for (int i = 0; i < list.getChildCount(); i++) {
            listed.add(list.getChildAt(i).getContentDescription());
        }
        // Image 2 comes before image 1, and the clip is left out.
        assertEquals(Arrays.asList(newer, older), listed);

        // Picks the second item, the older picture, whose one-byte content gives file_size "1".
        list.getChildAt(1).performClick();
        // Results travel back up the chain, Pix to GalleryView to MainActivity, each with the code
        // and intent its child set.
        shadowOf(gallery).receiveResult(pixStart.intent, shadowOf(pix).getResultCode(), shadowOf(pix).getResultIntent());
        shadowOf(main).receiveResult(galleryStart.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());

        JSONObject file = new JSONObject((String) success());
        assertEquals("older.jpg", file.getString("file_name"));
        assertEquals("1", file.getString("file_size"));
    }

    @Test
    public void pickImageCopiesThePickedPictureIntoTheAppsImages() throws Exception {
        // The file app answers GET_CONTENT for any type.
        installApp("device.files", Intent.ACTION_GET_CONTENT, "*/*");
        deviceFile("images/media/5", "Pictures/beach.png", "sand");
        send("pickImage");

        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(2473, picker.requestCode);
        // The plug-in narrows the picker to images.
        assertEquals("image/*", picker.intent.getType());
        // The picker returns the media-store URI that deviceFile registered.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/5")));

        JSONObject file = new JSONObject((String) success());
        assertEquals("beach.png", file.getString("file_original_name"));
        assertEquals("image/png", file.getString("mimeType"));
        // The copy sits in the app's image directory under physical_file_name and holds the
        // original bytes.
        File copy = new File(MediaFiles.imageDirectory(main), file.getString("physical_file_name"));
        assertEquals("sand", new String(Files.readAllBytes(copy.toPath())));
    }

    @Test
    public void pickFileCopiesThePickedDocumentIntoTheAppsDocuments() throws Exception {
        installApp("device.files", Intent.ACTION_GET_CONTENT, "*/*");
        deviceFile("file/8", "Download/minutes.pdf", "%PDF");
        send("pickFile");

        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        // Documents are started under their own request code.
        assertEquals(2475, picker.requestCode);
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/file/8")));

        JSONObject file = new JSONObject((String) success());
        assertEquals("pdf", file.getString("file_extension"));
        assertEquals("Documents", file.getString("dir_type"));
        assertTrue(new File(MediaFiles.documentDirectory(main), file.getString("physical_file_name")).isFile());
    }

    @Test
    public void recordAudioRecordsStopsAndHandsBackTheFile() throws Exception {
        // Granted at application level, yet the plug-in still requests at runtime, so the test
        // answers that request itself.
        grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        send("recordAudio", "isDarkMode", false);
        assertEquals(2486, shadowOf(main).getLastRequestedPermission().requestCode);
        main.onRequestPermissionsResult(2486, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED});

        ShadowActivity.IntentForResult recorderStart = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(2487, recorderStart.requestCode);
        // The recorder is told where to write through this extra, and the reply names the same
        // file.
        String path = recorderStart.intent.getStringExtra("AUDIO_FILE_PATH");
        // The shadow media player needs media info for this path; its 4000 ms is what the playback
        // timer shows as 00:04.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(4000, 0));
        ActRecordAudio recorder = Robolectric.buildActivity(ActRecordAudio.class, recorderStart.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The first tap starts recording and shows the timer.
        recorder.findViewById(R.id.action_button).performClick();
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.record_timer).getVisibility());
        // Lets two seconds of timer ticks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The second tap stops recording and shows playback, whose length comes from the 4000 ms
        // media info, not the two seconds idled.
        recorder.findViewById(R.id.action_button).performClick();
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.playback_layout).getVisibility());
        assertEquals("00:04", ((TextView) recorder.findViewById(R.id.progress_timer)).getText().toString());
        // Saving through the menu finishes the recorder and sets its result.
        assertTrue(shadowOf(recorder).clickMenuItem(R.id.menu_save));

        assertTrue(recorder.isFinishing());
        shadowOf(main).receiveResult(recorderStart.intent, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        JSONObject file = new JSONObject((String) success());
        assertEquals(new File(path).getName(), file.getString("file_name"));
        assertEquals("audio", file.getString("file_type"));
        assertEquals("mp3", file.getString("file_extension"));
    }

    @Test
    public void fileSupportAndMimeTypeComeFromTheInput() throws Exception {
        // Only PDFs have a viewer, so whether a file is supported follows from whether an app
        // handles its type.
        installApp("device.pdfviewer", Intent.ACTION_VIEW, "application/pdf");
        String pdf = new File(MediaFiles.documentDirectory(main), "a.pdf").getPath();
        String unknown = new File(MediaFiles.documentDirectory(main), "a.xyz").getPath();

        send("getIsFileSupported", "url", pdf);
        assertEquals(true, success());
        send("getIsFileSupported", "url", unknown);
        assertEquals(false, success());

        // An upper-case extension still maps to video/mp4.
        send("getMimeType", "filePath", Uri.fromFile(new File("/sdcard/clip.MP4")).toString());
        assertEquals("video/mp4", success());
        deviceFile("audio/media/4", "Music/song.ogg", "o");
        // The URI has no extension, so the type comes from the registered file, song.ogg.
        send("getMimeType", "filePath", "content://media/external/audio/media/4");
        assertEquals("audio/ogg", success());
    }

    @Test
    public void previewsOpenTheViewerForEachKind() throws Exception {
        // Each row holds the method, the file name and the MIME type the viewer intent must carry.
        String[][] calls = {{"previewImage", "p.jpg", "image/*"}, {"previewVideo", "v.mp4", "video/*"},
                {"previewAudio", "s.mp3", "audio/*"}, {"previewDocument", "d.pdf", "application/pdf"}};
        for (String[] call : calls) {
            // One viewer per type, each under its own package, so no registration replaces
            // another.
            installApp("device.viewer." + call[0], Intent.ACTION_VIEW, call[2]);
            send(call[0], "url", new File(MediaFiles.documentDirectory(main), call[1]).getPath());
            // A preview answers with a null success once the viewer has started.
            assertNull(success());
            Intent viewer = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, viewer.getAction());
            assertEquals(call[2], viewer.getType());
            // The file is shared through the file provider's files root rather than as a file URI.
            assertEquals("content://com.cyvino.communicator.fileprovider/files/Files/Media/Documents/" + call[1],
                    viewer.getData().toString());
        }

        // No viewer handles the .xyz type, so an error comes back instead of a start.
        send("previewDocument", "url", new File(MediaFiles.documentDirectory(main), "d.xyz").getPath());
        // An error envelope: code, an empty message, null details.
        assertEquals(Arrays.asList("application_not_found", "", null), replies.remove(0));
    }

    @Test
    public void appSettingsOpensTheAppsDetailsWithoutAReply() {
        send("appSettings");

        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.cyvino.communicator", settings.getData().toString());
        // Settings open, and no reply is sent at all.
        assertTrue(replies.isEmpty());
    }

    @Test
    public void saveMediaCopiesTheFileToDownloads() throws Exception {
        File report = write(new File(MediaFiles.documentDirectory(main), "report.pdf"), "%PDF-1.4");
        // The public Downloads folder is created here so that the copy has a target.
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();

        send("saveMedia", "url", report.getPath(), "title", "Report");

        assertEquals(true, success());
        assertEquals("%PDF-1.4", new String(Files.readAllBytes(new File(downloads, "report.pdf").toPath())));
    }

    @Test
    public void refusedCameraPermissionIsAnsweredWithTheAccessError() {
        // Nothing is granted, so the plug-in requests CAMERA before anything else.
        send("captureImage", "isOpenWithGalleryView", false, "isDarkMode", false);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(2477, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);

        // The denial is reported with type_never_ask as the message.
        main.onRequestPermissionsResult(2477, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(Arrays.asList("camera_access_denied", "type_never_ask", null), replies.remove(0));
    }

    @Test
    public void oneCallAtATimeACancelAnswersNullAndOtherNamesAreNotImplemented() throws Exception {
        installApp("device.files", Intent.ACTION_GET_CONTENT, "*/*");
        // While pickFile waits for its result, a second call is refused with already_active.
        send("pickFile");
        send("pickImage");
        assertEquals(Arrays.asList("already_active", "Image picker is already active", null), replies.remove(0));

        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        // A cancelled picker answers the first call with a null success.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertNull(success());

        // The plug-in does not implement cropImage, so the reply is a bare null rather than an
        // envelope.
        send("cropImage");
        assertEquals(Collections.singletonList(null), replies);
    }

    /** Sends a call on the plug-in's channel as the Dart side does; replies collect in replies. */
    private void send(String method, Object... keysAndValues) {
        // Arguments come as key and value pairs; an odd count fails when reading keysAndValues[i +
        // 1].
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        // Sent on the media_utility channel; each reply is added to replies as it arrives.
        main.getFlutterEngine().getDartExecutor().getBinaryMessenger()
                .send("media_utility", new MethodCall(method, arguments), replies::add);
    }

    /** The one reply, which must be a success envelope; its result. */
    private Object success() {
        // Exactly one reply must be waiting; a success envelope holds one element, the result.
        assertEquals(1, replies.size());
        List<?> envelope = (List<?>) replies.remove(0);
        assertEquals("a success: " + envelope, 1, envelope.size());
        return envelope.get(0);
    }

    private void grant(String... permissions) {
        // Granted to the application, so permission checks pass without a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** An app on the device that handles the action (for the data type, when one is given). */
    private void installApp(String packageName, String action, String type) throws Exception {
        ComponentName app = new ComponentName(packageName, "Main");
        IntentFilter filter = new IntentFilter(action);
        // DEFAULT and OPENABLE both sit on the filter, so implicit intents carrying either
        // category can match it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_OPENABLE);
        if (type != null) {
            filter.addDataType(type);
        }
        // Registers the activity first, then attaches the filter to it.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    /** The app file behind a URI of the app's file provider. */
    private File sharedFile(Uri uri) {
        // Drops the provider path's leading /files/; for example /files/Files/Media/Images/x.jpg
        // becomes Files/Media/Images/x.jpg under getFilesDir().
        return new File(main.getFilesDir(), uri.getPath().substring("/files/".length()));
    }

    /** A file in the device's storage, as the media store lists it under content://media/external/... */
    private File deviceFile(String mediaPath, String storagePath, String content) throws Exception {
        // Written to external storage at storagePath, with parent folders created.
        File file = write(new File(Environment.getExternalStorageDirectory(), storagePath), content);
        Uri uri = Uri.parse("content://media/external/" + mediaPath);
        // Recorded for DeviceContent's queries and types.
        DeviceContent.files.put(uri, file);
        // Opening the URI through the resolver reads the same file; the supplier cannot throw
        // checked exceptions, so a missing file surfaces as UncheckedIOException.
        shadowOf(main.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new UncheckedIOException(e);
            }
        });
        return file;
    }

    private static File write(File file, String content) throws Exception {
        // The content is written with the platform default charset.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes());
        return file;
    }

    private static RecyclerView findGrid(Activity activity) {
        // Takes the content view's first child to be the grid.
        return (RecyclerView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The device's media store: its files by URI, listed newest first, with their names and types. */
    public static class DeviceContent extends ContentProvider {
        /**
         * Insertion order is kept, so the reverse loop in query lists the latest registered first.
         */
        static final Map<Uri, File> files = new LinkedHashMap<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Holds only the requested columns; any column other than DATA and DISPLAY_NAME stays
            // null.
            MatrixCursor cursor = new MatrixCursor(projection);
            List<Map.Entry<Uri, File>> entries = new ArrayList<>(files.entrySet());
            for (int i = entries.size() - 1; i >= 0; i--) {
                String key = entries.get(i).getKey().toString();
                if (key.equals(uri.toString()) || key.startsWith(uri + "/")) {
                    File file = entries.get(i).getValue();
                    Object[] row = new Object[projection.length];
                    for (int c = 0; c < projection.length; c++) {
                        row[c] = MediaStore.MediaColumns.DATA.equals(projection[c]) ? file.getPath()
                                : OpenableColumns.DISPLAY_NAME.equals(projection[c]) ? file.getName() : null;
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Drops the first character of getFileExtension's result, so song.ogg gives ogg; a URI
            // missing from files throws a NullPointerException.
            return MimeTypes.fromExtension(MediaFiles.getFileExtension(files.get(uri).getName()).substring(1));
        }

        @Override
        public boolean onCreate() {
            // Nothing to set up, since the map is static.
            return true;
        }

        /**
         * This store takes no writes: insert, delete and update change nothing.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
