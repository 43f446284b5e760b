/*
 * Builds Android intents for picking, capturing and viewing media, and names the files that
 * captures are written to. Capture intents take a path, as produced by createCaptureFilePath. They
 * turn it into a FileProvider URI through MediaFiles.getFileUri and hand it to the camera as
 * EXTRA_OUTPUT with URI grant flags. File names combine date, time and random hex, so two captures
 * in the same second still differ.
 */
package app.mediapicker;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

public class MediaIntents {
    public static Intent createImagePickerIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"image/jpeg", "image/png"});

        return intent;
    }

    public static Intent createFileViewIntent(Context context, String filePath) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Extras like Filepath
        intent.putExtra("mediaPath", filePath);

        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        String subType = MediaFiles.getMimeType(context,  Uri.fromFile(new File(filePath)));
        if (TextUtils.isEmpty(subType)) {
            subType = "application/*";
        }

        intent.setDataAndType(MediaFiles.getFileUri(context,  filePath), subType);

        return intent;
    }

    public static Intent createImageViewIntent(Uri uri) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");

        return intent;
    }

    public static Intent createAudioViewIntent(Uri uri) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "audio/*");

        return intent;
    }

    public static Intent createVideoViewIntent(Uri uri) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "video/*");

        return intent;
    }

    public static Intent createFilePickerIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.setType("*/*");

        return intent;
    }

    /**
     * The write grant lets the camera app store the photo at filePath through the content URI; the
     * orientation extra asks for portrait.
     */
    public static Intent createImageCaptureIntent(Context context, String filePath) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = MediaFiles.getFileUri(context, filePath);

        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        return intent;
    }

    /**
     * Unlike the image variant, this grants both read and write on the output URI.
     */
    public static Intent createVideoCaptureIntent(Context context, String filePath) {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        Uri uri = MediaFiles.getFileUri(context, filePath);

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        return intent;
    }

    /**
     * No extension is added here; any type other than image, video or audio goes to the documents
     * directory.
     */
    public static String createMediaFilePath(Context context, String type) {
        String filePath = "";
        String fileName = MediaIntents.generateTimestampName();

        if ("image".equals(type)) {
            filePath = MediaFiles.imageDirectory(context) + fileName;
        } else if ("video".equals(type)) {
            filePath = MediaFiles.videoDirectory(context) + fileName;
        } else if ("audio".equals(type)) {
            filePath = MediaFiles.audioDirectory(context) + fileName;
        } else {
            filePath = MediaFiles.documentDirectory(context) + fileName;
        }

        return filePath;
    }

    /**
     * Appends .jpg, .mp4 or .mp3 by type; any other type returns an empty string.
     */
    public static String createCaptureFilePath(Context context, String type) {
        String filePath = "";
        String fileName = MediaIntents.generateTimestampName();

        if ("image".equals(type)) {
            filePath = MediaFiles.imageDirectory(context) + fileName + ".jpg";
        } else if ("video".equals(type)) {
            filePath = MediaFiles.videoDirectory(context)  + fileName + ".mp4";
        } else if ("audio".equals(type)) {
            filePath = MediaFiles.audioDirectory(context)  + fileName + ".mp3";
        }

        return filePath;
    }

    /**
     * A switch on a null String throws NullPointerException; unknown types yield an empty string.
     */
    public static String getMediaFolderName(String type) {
        String folderName = "";

        switch (type) {
            case "image":
                folderName = "Images";
                break;

            case "video":
                folderName = "Videos";
                break;

            case "audio":
                folderName = "Audios";
                break;

            case "document":
                folderName = "Documents";
                break;
        }

        return folderName;
    }

    /**
     * The layout is yyyyMMdd_HHmmss_<hex>. Both parts are formatted from one Calendar reading, so
     * date and time come from the same instant.
     */
    public static String generateTimestampName() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");

        String fullName =  dateFormat.format(calendar.getTime()) +
                "_" + timeFormat.format(calendar.getTime()) +
                "_" + generateRandomHex();

        return fullName;
    }

    /**
     * Each of 5 random bytes is masked to 0..255, padded to 8 binary digits, parsed back and
     * printed in base 16 without padding. A byte of 10 gives "a" and 255 gives "ff", so the result
     * is 5 to 10 hex digits long.
     */
    public static String generateRandomHex() {
        Random random = new Random();
        byte[] array = new byte[5];

        random.nextBytes(array);

        StringBuilder builder = new StringBuilder();
        for (int  i = 0; i < 5; i++) {
            builder.append(Integer.toString(Integer.parseInt(String.format("%8s",
                            Integer.toBinaryString(array[i]&0xFF))
                    .replace(' ', '0'), 2), 16));
        }

        return builder.toString();
    }
}
