/*
 * Connects Flutter method-channel calls to Android activities that capture images, video and
 * audio, pick files or directories, open a file in another app, and copy a shared file. Most
 * handle* entry points claim the one pending-call slot through beginCall, store a path in
 * pendingPath, and then launch an intent or request runtime permissions under a numeric request
 * code. onRequestPermissionsResult and onActivityResult route those codes back to the launch
 * methods or to result handlers, which describe the saved file as a JSON string. Replies go
 * through replySuccess or replyError, which answer the stored result once and clear pendingCall,
 * pendingResult and pendingPath so the next call can begin.
 */
package app.mediapicker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.cyvino.media_utility.gallery.GalleryView;
import com.cyvino.media_utility.recordaudio.ActRecordAudio;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PickerDelegate implements PluginRegistry.ActivityResultListener, PluginRegistry.RequestPermissionsResultListener {


    /**
     * Used to start intents, to check and request permissions, and to look up the package manager.
     */
    public final Activity activity;
    /**
     * Used for file URIs, MIME lookups and the content resolver.
     */
    public final Context context;
    /**
     * May be null only through the second constructor; the is*Granted wrappers then report false.
     */
    public final PermissionHelper permissionHelper;
    public final IntentResolver intentResolver;
    /**
     * Built in the constructor as the package name plus ".fileprovider".
     */
    public final String fileProviderAuthority;

    /**
     * Holds the capture destination, or "title:path" for a share, between the call that starts a
     * flow and the callback that finishes it; resetState clears it.
     */
    public String pendingPath;
    public MethodCall pendingCall;
    /**
     * A non-null value means a call is in flight; beginCall refuses new calls until replySuccess
     * or replyError clears it.
     */
    public MethodChannel.Result pendingResult;
    /**
     * Set by the image and video handlers; when true, capture opens GalleryView and the result
     * handlers read the file path from its "path" extra instead of pendingPath.
     */
    public boolean openWithGalleryView;
    /**
     * Forwarded as an intent extra to GalleryView and to the audio recorder.
     */
    public boolean isDarkMode;
    public String documentsUiPackage = "com.android.documentsui";


    /**
     * Wraps permission checks and requests so another implementation can be passed through the
     * second constructor.
     */
    public interface PermissionHelper {
        boolean hasStoragePermission();

        boolean hasReadStoragePermission();

        boolean hasCameraPermission();

        boolean hasAudioPermission();

        void requestPermissions(String[] permissions, int requestId);

        boolean isPermissionGranted(String permission);
    }

    /**
     * Each launch asks this before starting an intent, so a missing handler app ends in an
     * application_not_found or device_not_supported reply instead of an exception.
     */
    public interface IntentResolver {
        boolean canResolveIntent(Intent intent);
    }

    /**
     * Default wiring: no pending call, permission checks backed by MediaPermissions,
     * AudioPermissions and ContextCompat, and intent resolution through the activity's package
     * manager.
     */
    public PickerDelegate(Activity activity, Context context) {
        this(
                activity,
                context,
                null,
                null,
                new PermissionHelper() {
                    @Override
                    public boolean hasStoragePermission() {
                        // The storage check is answered by the image-permission check.
                        return MediaPermissions.hasImagePermission(activity);
                    }

                    @Override
                    public boolean hasReadStoragePermission() {
                        // The read-storage check is answered by the video-and-audio permission
                        // check.
                        return MediaPermissions.hasVideoAndAudioPermission(activity);
                    }

                    @Override
                    public boolean hasCameraPermission() {
                        return MediaPermissions.hasCameraPermission(activity);
                    }

                    @Override
                    public boolean hasAudioPermission() {
                        return AudioPermissions.hasAudioPermission(activity);
                    }

                    @Override
                    public void requestPermissions(String[] permissions, int requestId) {
                        ActivityCompat.requestPermissions(activity, permissions, requestId);
                    }

                    @Override
                    public boolean isPermissionGranted(String permission) {
                        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
                    }
                },
                new IntentResolver() {
                    @Override
                    public boolean canResolveIntent(Intent intent) {
                        // resolveActivity returns null when no installed activity matches the
                        // intent.
                        return intent.resolveActivity(activity.getPackageManager()) != null;
                    }
                });
    }

    /**
     * Lets a pending result and call be preset. The authority is the package name plus a suffix,
     * e.g. package "com.example.app" gives "com.example.app.fileprovider".
     */
    public PickerDelegate(
            Activity activity,
            Context context,
            MethodChannel.Result pendingResult,
            MethodCall pendingCall,
            PermissionHelper permissionHelper,
            IntentResolver intentResolver) {
        this.activity = activity;
        this.context = context;
        this.fileProviderAuthority = activity.getPackageName() + ".fileprovider";
        this.pendingResult = pendingResult;
        this.pendingCall = pendingCall;
        this.permissionHelper = permissionHelper;
        this.intentResolver = intentResolver;
    }

    public final void launchAudioView(String destinationFilePath) {
        // The path becomes a content URI through MediaFiles before it goes into the viewer intent.
        Uri photoURI = MediaFiles.getFileUri(context, destinationFilePath);

        Intent intent = MediaIntents.createAudioViewIntent(photoURI);
        if (intentResolver.canResolveIntent(intent)) {
            activity.startActivity(intent);
            // The reply is sent right after the viewer starts; nothing waits for the viewer to
            // close.
            replySuccess(null);
        } else {
            replyError("application_not_found", "");
        }
    }

    /**
     * Same flow as launchAudioView, but with a video viewer intent.
     */
    public final void launchAppFallback(String destinationFilePath) {
        Uri photoURI = MediaFiles.getFileUri(context, destinationFilePath);

        Intent intent = MediaIntents.createVideoViewIntent(photoURI);
        if (intentResolver.canResolveIntent(intent)) {
            activity.startActivity(intent);
            replySuccess(null);
        } else {
            replyError("application_not_found", "");
        }
    }

    public final void launchAppFromPath(String destinationFilePath) {
        // The intent is built straight from the path, without a separate URI step here.
        Intent intent = MediaIntents.createFileViewIntent(context, destinationFilePath);
        if (intentResolver.canResolveIntent(intent)) {
            activity.startActivity(intent);
            replySuccess(null);
        } else {
            replyError("application_not_found", "");
        }
    }

    /**
     * Same flow as launchAudioView, but with an image viewer intent.
     */
    public final void launchAppInStore(String destinationFilePath) {
        Uri photoURI = MediaFiles.getFileUri(context, destinationFilePath);

        Intent intent = MediaIntents.createImageViewIntent(photoURI);
        if (intentResolver.canResolveIntent(intent)) {
            activity.startActivity(intent);
            replySuccess(null);
        } else {
            replyError("application_not_found", "");
        }
    }


    /**
     * Runs after a RECORD_AUDIO denial. When shouldShowRequestPermissionRationale is false the
     * reply is type_never_ask, otherwise type_denied.
     */
    public final void recordAudioWithPermission() {
        // The grant is read again because this runs from the denial branch of
        // onRequestPermissionsResult; if it is granted by now, recording starts with the stored
        // pendingPath.
        int accessGranted = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
        if (accessGranted != PackageManager.PERMISSION_GRANTED) {
            final boolean hasRequestedBefore =
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO);
            if (!hasRequestedBefore) {
                replyError("audio_access_denied", "type_never_ask");
            } else {
                replyError("audio_access_denied", "type_denied");
            }
        } else
            startAudioRecorder(pendingPath);
    }

    /**
     * Runs after a denied request under code 2477 or 2478 and checks only CAMERA; when it is
     * granted, retryCameraAccess picks image or video capture from the same code.
     */
    public final void ensureCameraAndStorageAccess(int requestCode) {
        int accessGranted = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        if (accessGranted != PackageManager.PERMISSION_GRANTED) {
            final boolean hasRequestedBefore =
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA);

            // After a denial, a false rationale flag means the user chose not to be asked again,
            // so the reply tells the app to send the user to settings instead.
            if (!hasRequestedBefore) {
                replyError("camera_access_denied", "type_never_ask");
            } else {
                replyError("camera_access_denied", "type_denied");
            }
        } else
            retryCameraAccess(requestCode);
    }

    /**
     * Below Android 13, capture needs both CAMERA and READ_EXTERNAL_STORAGE. It reports
     * type_denied only when shouldShowRequestPermissionRationale is true for both, and
     * type_never_ask otherwise.
     */
    public final void ensureCameraAndReadStorageAccess(int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // Below Android 13 both camera and read storage are needed
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                retryCameraAccess(requestCode);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)
                    && ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                replyError("camera_access_denied", "type_denied");
            } else {
                replyError("camera_access_denied", "type_never_ask");
            }
        } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                replyError("camera_access_denied", "type_never_ask");
            } else {
                replyError("camera_access_denied", "type_denied");
            }
        } else {
            retryCameraAccess(requestCode);
        }
    }

    /**
     * Runs after a denied request under code 2476 or 2479. Below Android 13 it rechecks
     * READ_EXTERNAL_STORAGE; from Android 13 on it goes straight to the picker matching the code.
     * A code other than these two launches nothing and sends no reply.
     */
    public final void ensureReadStorageAccess(int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            int accessGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (accessGranted != PackageManager.PERMISSION_GRANTED) {
                final boolean hasRequestedBefore =
                        ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

                if (!hasRequestedBefore) {
                    replyError("read_access_denied", "type_never_ask");
                } else {
                    replyError("read_access_denied", "type_denied");
                }
            } else
                if (requestCode == 2476) {
                    launchFilePicker();
                } else if (requestCode == 2479) {

                    launchDirectoryPicker();
                }
        } else {
            if (requestCode == 2476) {
                launchFilePicker();
            } else if (requestCode == 2479) {

                launchDirectoryPicker();
            }
        }
    }

    /**
     * Runs after a denied request under code 2484. Below Android 13 it rechecks
     * WRITE_EXTERNAL_STORAGE and, if it is still missing, replies with the read_access_denied
     * code; otherwise it shares the "title:path" held in pendingPath.
     */
    public final void ensureWriteStorageAccess(int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            int accessGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (accessGranted != PackageManager.PERMISSION_GRANTED) {
                final boolean hasRequestedBefore =
                        ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (!hasRequestedBefore) {
                    replyError("read_access_denied", "type_never_ask");
                } else {
                    replyError("read_access_denied", "type_denied");
                }
            } else
                shareFileUri(pendingPath);

        } else
            shareFileUri(pendingPath);
    }


    // Permission and activity result callbacks

    @Override
    public boolean onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {

        // Counts as granted only when at least one result came back and every entry is
        // PERMISSION_GRANTED; an empty array, as from a cancelled dialog, counts as denied. For
        // example [GRANTED, DENIED] gives false.
        boolean permissionGranted = false;

        if(grantResults.length > 0){
            permissionGranted = true;
            for(int grantResult: grantResults){
                if(!(permissionGranted && grantResult == PackageManager.PERMISSION_GRANTED)){
                    permissionGranted = false;
                }
            }
        }

        if (permissionGranted) {
            switch (requestCode) {
                // Code 2377 comes from requestCameraAndStorage; that method decides whether a
                // further request goes out, and when it returns false the image capture starts.
                case 2377: {
                    if (permissionGranted) {
                        if (!requestCameraAndStorage()) {
                            // Nothing more to request, so start the capture.
                            startImagePicker(pendingPath);
                        }
                    }
                    break;
                }
                // Code 2378 mirrors 2377 for video, with requestCameraAndAudio deciding about a
                // further request.
                case 2378: {
                    if (permissionGranted) {
                        if (!requestCameraAndAudio()) {
                            // Nothing more to request, so start the capture.
                            startVideoPicker(pendingPath);
                        }
                    }
                    break;
                }
                // The remaining codes each resume the flow whose handler made the request, using
                // the stored pendingPath where one is needed.
                case 2486:
                    if (permissionGranted) {
                        startAudioRecorder(pendingPath);
                    }
                    break;
                case 2476:
                    if (permissionGranted) {
                        launchFilePicker();
                    }
                    break;
                case 2477:
                    if (permissionGranted) {
                        startImagePicker(pendingPath);
                    }
                    break;
                case 2478:
                    if (permissionGranted) {
                        startVideoPicker(pendingPath);
                    }
                    break;
                case 2479:
                    if (permissionGranted) {
                        launchDirectoryPicker();
                    }
                    break;
                case 2480:
                    if (permissionGranted) {
                        launchAppInStore(pendingPath);
                    }
                    break;
                case 2481:
                    if (permissionGranted) {
                        launchAppFallback(pendingPath);
                    }
                    break;
                case 2482:
                    if (permissionGranted) {
                        launchAudioView(pendingPath);
                    }
                    break;
                case 2483:
                    if (permissionGranted) {
                        launchAppFromPath(pendingPath);
                    }
                    break;
                case 2484:
                    if (permissionGranted) {
                        shareFileUri(pendingPath);
                    }
                    break;
                // Returning false tells the Flutter plugin registry that this listener did not
                // handle the code.
                default:
                    return false;
            }
        } else {

            // On denial, the ensure* methods recheck the grants and reply with a denial type or,
            // if access has meanwhile been granted, continue the flow.
            switch (requestCode) {
                case 2377:
                case 2378: {
                    ensureCameraAndReadStorageAccess(requestCode);
                    break;
                }
                case 2477:
                case 2478: {
                    ensureCameraAndStorageAccess(requestCode);
                    break;
                }
                case 2486: {
                    recordAudioWithPermission();
                    break;
                }
                case 2484: {
                    ensureWriteStorageAccess(requestCode);
                    break;
                }
                case 2476:
                case 2479: {
                    ensureReadStorageAccess(requestCode);
                    break;
                }
                // Codes without a denial case, such as 2480 to 2483, return false here.
                default:
                    return false;
            }
        }

        return true;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 2473 comes from launchFilePicker and 2475 from launchDirectoryPicker; both are
        // handled as a picked document.
        if (requestCode == 2473) {
            handleDocumentResult(requestCode, resultCode, data);
        } else if (requestCode == 2475) {
            handleDocumentResult(requestCode, resultCode, data);
        } else if (requestCode == 2471) {
            // Codes 2471, 2472 and 2487 are the image capture, video capture and audio recorder
            // launches.
            handleImageResult(resultCode, data);
        } else if (requestCode == 2472) {
            handleVideoResult(resultCode, data);
        } else if (requestCode == 2487) {
            handleRecordAudioResult(resultCode, data);
        } else if (requestCode == 2485) {
            // Code 2485 expects a document URI in the result; a missing intent or URI is reported
            // as result_cancelled.
            if (data != null && data.getData() != null) {
                // The document's path and base name are read before the document is deleted
                // through DocumentsContract.
                String destinationFilePath = UriPathResolver.getDocumentPath(context, data.getData());
                String fileName = MediaFiles.getFileNameWithoutExtension(destinationFilePath);

                try {
                    DocumentsContract.deleteDocument(context.getContentResolver(), data.getData());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // pendingPath must hold "a:b" here, e.g. "Report:/sdcard/r.pdf" splits into
                // "Report" and "/sdcard/r.pdf"; with no colon, index 1 throws, and with more than
                // one colon the path part is cut off.
                String[] splitSourcePath = pendingPath.split(":");

                // The second part of pendingPath and the resolved document path become the two
                // paths handed to copyFiles.
                copyFiles(splitSourcePath[0], splitSourcePath[1], fileName, destinationFilePath);
            } else {
                replyError("result_cancelled", "on back press from file browser.");
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * On RESULT_OK this builds a JSON description of the captured video; any other result code
     * answers success with null rather than an error.
     */
    public final void handleVideoResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            JSONObject obj = new JSONObject();

            if (openWithGalleryView) {
                // GalleryView reports the chosen file in its "path" extra, which replaces the
                // destination stored when the capture started.
                pendingPath = data.getStringExtra("path");
            }

            File file = new File(pendingPath);
            Uri photoURI = Uri.fromFile(file);

            try {
                // Only the bare file name goes into file_path, e.g. "/data/v/clip.mp4" gives
                // "clip.mp4".
                obj.put("file_path", file.getName());
                obj.put("mimeType", MediaFiles.getMimeType(context, photoURI));
                obj.put("file_original_name", file.getName());
                obj.put("file_name", file.getName());
                obj.put("physical_file_name", file.getName());
                // The extension is fixed to "mp4" whatever the file's real type.
                obj.put("file_extension", "mp4");
                obj.put("file_size", String.valueOf(file.length()));
                obj.put("file_type", "video");
                obj.put("dir_type", MediaIntents.getMediaFolderName("video"));
                obj.put("created_on", DateUtils.timestamp());
                obj.put("isMediaNewlyAdded", "1");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            replySuccess(obj.toString());
        } else {
            replySuccess(null);
        }
    }

    /**
     * Same as handleVideoResult, with a fixed "jpg" extension and file_type "image".
     */
    public final void handleImageResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            JSONObject obj = new JSONObject();

            if (openWithGalleryView) {
                pendingPath = data.getStringExtra("path");
            }

            File file = new File(pendingPath);
            Uri photoURI = Uri.fromFile(file);

            try {
                obj.put("file_path", file.getName());
                obj.put("mimeType", MediaFiles.getMimeType(context, photoURI));
                obj.put("file_original_name", file.getName());
                obj.put("file_name", file.getName());
                obj.put("physical_file_name", file.getName());
                obj.put("file_extension", "jpg");
                obj.put("file_size", String.valueOf(file.length()));
                obj.put("file_type", "image");
                obj.put("dir_type", MediaIntents.getMediaFolderName("image"));
                obj.put("created_on", DateUtils.timestamp());
                obj.put("isMediaNewlyAdded", "1");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            replySuccess(obj.toString());
        } else {
            replySuccess(null);
        }
    }

    /**
     * The recorder writes to pendingPath, which startAudioRecorder passed as AUDIO_FILE_PATH, so
     * that path is read back here.
     */
    public final void handleRecordAudioResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            JSONObject obj = new JSONObject();

            File file = new File(pendingPath);
            Uri fileURI = Uri.fromFile(file);

            try {

                obj.put("file_path", file.getName());
                obj.put("mimeType", MediaFiles.getMimeType(context, fileURI));
                obj.put("file_original_name", file.getName());
                obj.put("file_name", file.getName());
                obj.put("physical_file_name", file.getName());
                obj.put("file_extension", "mp3");
                obj.put("file_size", String.valueOf(file.length()));
                obj.put("file_type", "audio");
                obj.put("dir_type", MediaIntents.getMediaFolderName("audio"));
                obj.put("created_on", DateUtils.timestamp());
                obj.put("isMediaNewlyAdded", "1");

            } catch (JSONException e) {
                e.printStackTrace();
                // replyError clears pendingResult, so the replySuccess that follows does nothing
                // after this error.
                replyError("JSONException", e.getMessage());
            }
            replySuccess(obj.toString());
        } else {
            replySuccess(null);
        }
    }

    /**
     * A picked document needs RESULT_OK and a result intent; its MIME type is looked up from the
     * URI and passed on to copyPickedFile.
     */
    public final void handleDocumentResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            copyPickedFile(uri, requestCode, MediaFiles.getMimeType(context, uri));
        } else {
            replySuccess(null);
        }
    }

    /**
     * Only destinationFilePath and previousPath reach MediaFiles.copyFile. The reply is true on
     * success, PathException if either path is null, and CopyException with an empty message for
     * any thrown exception.
     */
    public final void copyFiles(String sourceFilePath, String destinationFilePath, String itemName, String previousPath) {
        try {
            if (destinationFilePath != null && previousPath != null) {
                MediaFiles.copyFile(destinationFilePath, previousPath);

                replySuccess(true);
            } else {
                replyError("PathException", "Destination path is null.");
            }
        } catch (Exception e) {
            Log.d("PickerDelegate", "exception at copyFiles. ");
            e.printStackTrace();
            replyError("CopyException", "");
        }
    }

    /**
     * Answers on the given result directly, without claiming the pending slot, so it works while
     * another call is in flight.
     */
    public void handleCanOpen(MethodCall methodCall, MethodChannel.Result result, String destinationFilePath) {
        Intent intent = MediaIntents.createFileViewIntent(context, destinationFilePath);
        result.success(intentResolver.canResolveIntent(intent));
    }

    public void handleResolveUri(MethodCall methodCall, MethodChannel.Result result, String destinationFilePath) {
        // Claims the slot only to reply at once with the MIME type of the parsed URI.
        if (!beginCall(pendingCall, result)) {
            replyAlreadyActive(result);
            return;
        }
        Uri uri = Uri.parse(destinationFilePath);
        replySuccess(MediaFiles.getMimeType(context, uri));
    }

    public void handleOpenSettings(MethodCall methodCall, MethodChannel.Result result) {
        // The settings page opens without any reply being sent on result.
        openAppSettings();
    }

    /**
     * Below Android 13 (SDK_INT up to S_V2) sharing needs WRITE_EXTERNAL_STORAGE and asks for it
     * under code 2484; newer versions share right away.
     */
    public void handleShareFile(
            MethodCall methodCall,
            MethodChannel.Result result,
            String titleText,
            String pathToShare) {

        if (!beginCall(pendingCall, result)) {
            replyAlreadyActive(result);
            return;
        }

        // Title and path are joined with ':' so shareFileUri can split them later, e.g. "Invoice"
        // and "/sdcard/i.pdf" give "Invoice:/sdcard/i.pdf"; a colon inside the title moves the
        // split.
        pendingPath = titleText + ":" + pathToShare;

        boolean isPermissionGranted = permissionHelper.isPermissionGranted("android.permission.WRITE_EXTERNAL_STORAGE");

        if (isPermissionGranted || Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            shareFileUri(pendingPath);
        } else {
            permissionHelper.requestPermissions(
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    },
                    2484
            );
        }
    }

    /**
     * Opens this app's details page in system settings through a "package:" URI, where the user
     * can change permissions.
     */
    public final void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    public void handlePickAudio(MethodCall methodCall, MethodChannel.Result result, String destinationFilePath) {
        // Unboxing a missing isDarkMode argument throws before any state is set or the slot is
        // claimed.
        boolean darkMode = (Boolean) methodCall.argument("isDarkMode");

        if (!beginCall(pendingCall, result)) {
            replyAlreadyActive(result);
            return;
        }

        // Set before launching because startAudioRecorder reads both fields.
        isDarkMode = darkMode;
        pendingPath = destinationFilePath;

        if (isAudioGranted() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            permissionHelper.requestPermissions(
                    new String[]{
                            Manifest.permission.RECORD_AUDIO,
                    },
                    2486
            );
        } else if (isAudioGranted()) {
            permissionHelper.requestPermissions(
                    new String[]{
                            Manifest.permission.RECORD_AUDIO,
                    },
                    2486
            );
        } else {
            startAudioRecorder(pendingPath);
        }
    }

    public void handlePickImage(MethodCall methodCall, MethodChannel.Result result, String destinationFilePath) {
        // Both flags are read before the slot is claimed, so a missing argument throws without
        // leaving a pending call behind.
        boolean galleryView = (Boolean) methodCall.argument("isOpenWithGalleryView");
        boolean darkMode = (Boolean) methodCall.argument("isDarkMode");

        if (!beginCall(pendingCall, result)) {
            replyAlreadyActive(result);
            return;
        }

        // Stored on the instance because startImagePicker and the later handleImageResult read
        // them after the permission round trip.
        openWithGalleryView = galleryView;
        isDarkMode = darkMode;
        pendingPath = destinationFilePath;

        if (isCameraGranted() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            permissionHelper.requestPermissions(
                    new String[]{
                            Manifest.permission.CAMERA,
                    },
                    2477);
        } else if (isCameraGranted()) {
            permissionHelper.requestPermissions(
                    new String[]{
                            Manifest.permission.CAMERA,
                    },
                    2477);
        } else {
            startImagePicker(pendingPath);
        }
    }

    /**
     * Same flow as handlePickImage but for video, with request code 2478 and startVideoPicker.
     */
    public void handlePickVideo(MethodCall methodCall, MethodChannel.Result result, String destinationFilePath) {
        boolean galleryView = (Boolean) methodCall.argument("isOpenWithGalleryView");
        boolean darkMode = (Boolean) methodCall.argument("isDarkMode");

        if (!beginCall(pendingCall, result)) {
            replyAlreadyActive(result);
            return;
        }

        openWithGalleryView = galleryView;
        isDarkMode = darkMode;
        pendingPath = destinationFilePath;

        if (isCameraGranted() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            permissionHelper.requestPermissions(
                    new String[]{
                            Manifest.permission.CAMERA,
                    },
                    2478);
        } else if (isCameraGranted()) {
            permissionHelper.requestPermissions(
                    new String[]{
                            Manifest.permission.CAMERA,
                    },
                    2478);
        } else {
            startVideoPicker(pendingPath);
        }
    }

    /**
     * Claims the slot, stores the path and opens it with the image viewer; launchAppInStore
     * replies at once.
     */
    public void handleLaunchAppInStore(MethodCall methodCall, MethodChannel.Result result, String sourceFilePath) {
        if (!beginCall(pendingCall, result)) {
            replyAlreadyActive(result);
            return;
        }

        pendingPath = sourceFilePath;

        launchAppInStore(pendingPath);
    }

    /**
     * Same as handleLaunchAppInStore, but opens the path with the video viewer.
     */
    public void handleLaunchAppFallback(MethodCall methodCall, MethodChannel.Result result, String sourceFilePath) {
        if (!beginCall(pendingCall, result)) {
            replyAlreadyActive(result);
            return;
        }

        pendingPath = sourceFilePath;

        launchAppFallback(pendingPath);
    }

    /**
     * Same pattern, but opens the path with the audio viewer.
     */
    public void handleLaunchAppByPackage(MethodCall methodCall, MethodChannel.Result result, String sourceFilePath) {
        if (!beginCall(pendingCall, result)) {
            replyAlreadyActive(result);
            return;
        }

        pendingPath = sourceFilePath;

        // Start Audio View launcher
        launchAudioView(pendingPath);
    }


    /**
     * Same pattern, but builds the viewer intent directly from the path.
     */
    public void handleLaunchAppFromPath(MethodCall methodCall, MethodChannel.Result result, String sourceFilePath) {
        if (!beginCall(pendingCall, result)) {
            replyAlreadyActive(result);
            return;
        }

        pendingPath = sourceFilePath;

        launchAppFromPath(pendingPath);
    }

    /**
     * Below Android 13 the file picker needs READ_EXTERNAL_STORAGE, asked for under code 2476; on
     * a grant the permission callback starts the picker.
     */
    public void handlePickFile(MethodCall methodCall, MethodChannel.Result result) {
        if (!beginCall(pendingCall, result)) {
            replyAlreadyActive(result);
            return;
        }

        boolean isStorageData = permissionHelper.isPermissionGranted("android.permission.READ_EXTERNAL_STORAGE");

        if (isStorageData || Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            launchFilePicker();
        } else {
            permissionHelper.requestPermissions(
                    new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                    },
                    2476
            );
        }
    }

    /**
     * Same as handlePickFile, but for the directory picker and code 2479.
     */
    public void handlePickDirectory(MethodCall methodCall, MethodChannel.Result result) {
        if (!beginCall(pendingCall, result)) {
            replyAlreadyActive(result);
            return;
        }

        boolean isStorageData = permissionHelper.isPermissionGranted("android.permission.READ_EXTERNAL_STORAGE");

        if (isStorageData || Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            launchDirectoryPicker();
        } else {
            permissionHelper.requestPermissions(
                    new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                    },
                    2479
            );
        }
    }


    // Delegate and helper methods

    public final boolean beginCall(MethodCall methodCall, MethodChannel.Result result) {
        // Only one call is served at a time: while a result is pending, the caller gets
        // already_active on its own result and the pending one is left untouched.
        if (pendingResult != null) {
            return false;
        }
        pendingCall = methodCall;
        pendingResult = result;
        return true;
    }

    /**
     * Clearing all three fields frees the slot for the next beginCall.
     */
    public final void resetState() {
        pendingCall = null;
        pendingResult = null;
        pendingPath = null;
    }

    public final void replySuccess(Object data) {
        // Without a pending result this does nothing, so a second reply after a reset is dropped.
        if (pendingResult != null) {
            pendingResult.success(data);
            resetState();
        }
    }

    public final void replyAlreadyActive(MethodChannel.Result result) {
        // Answers the new caller's result, not the pending one.
        result.error("already_active", "Image picker is already active", null);
    }

    public final void replyError(String errorCode, String errorMessage) {
        // Same guard as replySuccess: errors with no pending call are dropped.
        if (pendingResult == null) {
            return;
        }
        pendingResult.error(errorCode, errorMessage, null);
        resetState();
    }

    /**
     * Each wrapper returns false when no helper was supplied.
     */
    public final boolean isCameraGranted() {
        if (permissionHelper == null)
            return false;

        return permissionHelper.hasCameraPermission();
    }

    public final boolean isStorageGranted() {
        if (permissionHelper == null)
            return false;

        // Backed by the image-permission check in the default helper.
        return permissionHelper.hasStoragePermission();
    }

    public final boolean isReadMediaGranted() {
        if (permissionHelper == null)
            return false;

        // Backed by the video-and-audio permission check in the default helper.
        return permissionHelper.hasReadStoragePermission();
    }

    public final boolean isAudioGranted() {
        if (permissionHelper == null)
            return false;

        return permissionHelper.hasAudioPermission();
    }

    /**
     * Copies a picked document into a new app-owned path: the display name gives the extension,
     * the MIME type gives the media category, and MediaIntents builds the base path for that
     * category.
     */
    public final void copyPickedFile(Uri sourceUri, int requestCode, String mediaType) {
        InputStream inputStream;
        // Get file name
        String fileNameWithExt = UriPathResolver.getFileName(context, sourceUri);

        String fileType = MediaFiles.getMediaTypeFromName(mediaType);
        String fileExtension = MediaFiles.getFileExtension(fileNameWithExt);

        String newPath = MediaIntents.createMediaFilePath(context, fileType);
        // The extension is appended to the generated base path; if getFileExtension returns
        // ".pdf", the new file ends in ".pdf" and file_extension below becomes "pdf".
        newPath += fileExtension;

        File file = new File(newPath);
        try {
            inputStream = context.getContentResolver().openInputStream(sourceUri);
            // A stream with no bytes available is treated as a corrupted file; it is closed before
            // replying.
            if (inputStream.available() == 0) {
                inputStream.close();
                replyError("corrupted_file", "");
            } else {
                // Commons IO copies the whole stream into the file and closes the stream.
                FileUtils.copyInputStreamToFile(inputStream, file);
                JSONObject obj = new JSONObject();

                try {
                    obj.put("file_path", file.getName());
                    obj.put("mimeType", mediaType);
                    // file_name and file_original_name keep the source's display name, while
                    // physical_file_name is the name of the new local copy.
                    obj.put("file_original_name", fileNameWithExt);
                    obj.put("file_name", fileNameWithExt);
                    obj.put("physical_file_name", file.getName());
                    obj.put("file_extension", fileExtension.replace(".", ""));
                    obj.put("file_size", String.valueOf(file.length()));
                    obj.put("file_type", fileType);
                    obj.put("dir_type", MediaIntents.getMediaFolderName(fileType));
                    obj.put("created_on", DateUtils.timestamp());
                    obj.put("isMediaNewlyAdded", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                replySuccess(obj.toString());
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            replyError("FileNotFoundException", e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            replyError("IOException", e.getMessage());
        }
    }

    public final void launchFilePicker() {
        // Started under code 2473, so onActivityResult passes the result to handleDocumentResult.
        Intent pickFileIntent = MediaIntents.createImagePickerIntent();
        if (intentResolver.canResolveIntent(pickFileIntent)) {
            activity.startActivityForResult(pickFileIntent, 2473);
        } else {
            replyError("application_not_found", "");
        }
    }

    public final void launchDirectoryPicker() {
        // Started under code 2475, which onActivityResult also passes to handleDocumentResult.
        Intent pickFileIntent = MediaIntents.createFilePickerIntent();
        if (intentResolver.canResolveIntent(pickFileIntent)) {
            activity.startActivityForResult(pickFileIntent, 2475);
        } else {
            replyError("application_not_found", "");
        }
    }

    /**
     * From Android 13 on, this returns false at once so the caller starts capture. Below it, if
     * either camera or image permission reports granted, it asks for CAMERA and
     * READ_EXTERNAL_STORAGE under code 2377 and returns true; otherwise it returns false.
     */
    public final boolean requestCameraAndStorage() {
        ArrayList<String> permission = new ArrayList<String>();
        permission.add(Manifest.permission.CAMERA);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            permission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            return false;
        }

        String[] perArray = new String[permission.size()];
        perArray = permission.toArray(perArray);
        if (isCameraGranted() || isStorageGranted()) {
            // Ask again for the missing permissions.
            permissionHelper.requestPermissions(perArray, 2377);
            return true;
        }
        return false;
    }

    /**
     * Like requestCameraAndStorage, but the request also includes RECORD_AUDIO, uses code 2378 and
     * checks the read-media grant.
     */
    public final boolean requestCameraAndAudio() {
        ArrayList<String> permission = new ArrayList<String>();
        permission.add(Manifest.permission.CAMERA);
        permission.add(Manifest.permission.RECORD_AUDIO);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            permission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            return false;
        }

        String[] perArray = new String[permission.size()];
        perArray = permission.toArray(perArray);
        if (isCameraGranted() || isReadMediaGranted()) {
            // Ask again for the missing permissions.
            permissionHelper.requestPermissions(perArray, 2378);

            return true;
        }
        return false;
    }

    /**
     * Maps both the single-permission codes and the combined-request codes to image or video
     * capture; any other code does nothing.
     */
    public final void retryCameraAccess(int requestCode) {
        switch (requestCode) {
            case 2477:
            case 2377: {
                startImagePicker(pendingPath);
                break;
            }
            case 2478:
            case 2378: {
                startVideoPicker(pendingPath);
                break;
            }
        }
    }

    public final void startImagePicker(String path) {
        Intent imageCaptureIntent = MediaIntents.createImageCaptureIntent(context, path);

        // The capture intent must be resolvable even when GalleryView will be opened instead.
        if (intentResolver.canResolveIntent(imageCaptureIntent)) {

            if (openWithGalleryView) {
                Intent intent = new Intent(context, GalleryView.class);
                intent.putExtra("isDarkMode", isDarkMode);
                intent.putExtra("isImage", true);

                // GalleryView and the camera both report under 2471, so handleImageResult serves
                // either.
                activity.startActivityForResult(intent, 2471);
            } else {
                activity.startActivityForResult(imageCaptureIntent, 2471);
            }
        } else {
            replyError("device_not_supported", "");
        }
    }

    /**
     * Mirrors startImagePicker for video, with isImage false and code 2472.
     */
    public final void startVideoPicker(String path) {
        Intent videoCaptureIntent = MediaIntents.createVideoCaptureIntent(context, path);
        if (intentResolver.canResolveIntent(videoCaptureIntent)) {
            if (openWithGalleryView) {
                Intent intent = new Intent(context, GalleryView.class);
                intent.putExtra("isDarkMode", isDarkMode);
                intent.putExtra("isImage", false);

                activity.startActivityForResult(intent, 2472);
            } else {
                activity.startActivityForResult(videoCaptureIntent, 2472);
            }
        } else {
            replyError("device_not_supported", "");
        }
    }

    public final void startAudioRecorder(String path) {
        // No resolver check is made because the intent targets an activity class in this app.
        Intent audioCaptureIntent = new Intent(context, ActRecordAudio.class);
        audioCaptureIntent.putExtra("AUDIO_FILE_PATH", path);
        audioCaptureIntent.putExtra("IS_DARK_MODE", isDarkMode);

        // Code 2487 routes the result to handleRecordAudioResult, which reads the recording from
        // pendingPath.
        activity.startActivityForResult(audioCaptureIntent, 2487);
    }

    public final void shareFileUri(String sourceFilePath) {

            // Expects the "title:path" form built by handleShareFile.
            String[] splitSourcePath = sourceFilePath.split(":");
            String fileTitle = splitSourcePath[0];
            String pathToShare = splitSourcePath[1];

            File file = new File(pathToShare);

            // FileProvider.getUriForFile throws IllegalArgumentException when the file lies
            // outside that provider's configured paths.
            Uri fileURI = FileProvider.getUriForFile(context, context.getPackageName() + ".flutter_downloader.provider", file);

            String previousPath = UriPathResolver.getFileProviderPath(context, fileURI);

            // The provider path resolved from the URI is passed on to copyFiles together with the
            // original path.
            copyFiles(fileTitle, pathToShare, fileTitle, previousPath);

    }

}
