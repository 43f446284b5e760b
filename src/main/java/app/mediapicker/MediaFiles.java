/*
 * Helpers for media files kept under the app's private files directory. They build per-type
 * directory paths, turn file paths into FileProvider content URIs and resolve MIME types from a
 * URI. They also split file names, sort MIME types into image, video, audio or document, and copy
 * files byte for byte. MediaIntents builds its capture paths and shareable URIs from the directory
 * helpers and getFileUri.
 */
package app.mediapicker;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaFiles {
    /**
     * With "%s/%s/" and a segment that already ends in a slash, the result ends in two slashes,
     * e.g. <filesDir>/Files/Media/Videos//, and callers append a file name directly after it.
     */
    public static String videoDirectory(Context context) {
        return String.format("%s/%s/", context.getFilesDir(), "Files/Media/Videos/");
    }

    public static String audioDirectory(Context context) {
        return String.format("%s/%s/", context.getFilesDir(), "Files/Media/Audios/");
    }

    public static String imageDirectory(Context context) {
        return String.format("%s/%s/", context.getFilesDir(), "Files/Media/Images/");
    }

    public static String documentDirectory(Context context) {
        return String.format("%s/%s/", context.getFilesDir(), "Files/Media/Documents/");
    }

    /**
     * An empty or null path throws NullPointerException first. The authority is the package name
     * plus ".fileprovider", which must match a FileProvider declared for the app; otherwise
     * getUriForFile throws IllegalArgumentException.
     */
    public static Uri getFileUri(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            throw new NullPointerException("File path is empty");
        }

        File targetFile = new File(filePath);

        Uri targetUri = FileProvider.getUriForFile(
                context,
                context.getPackageName() + ".fileprovider",
                targetFile
        );

        return targetUri;
    }

    /**
     * Content URIs are answered by the ContentResolver. Other schemes take the extension from the
     * URL, or failing that from the text after the last dot of the path, then look it up in
     * MimeTypeMap and fall back to MimeTypes.fromExtension. The result can be null.
     */
    public static String getMimeType(Context context, Uri uri) {
        String mimeType = null;

        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cr = context.getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());

            if (TextUtils.isEmpty(fileExtension)) {
                String path = uri.getPath();
                if (!TextUtils.isEmpty(path)) {
                    // With no dot, lastIndexOf returns -1, so the whole path becomes the
                    // extension: "/a/b" yields "/a/b".
                    fileExtension = path.substring(path.lastIndexOf(".") + 1, path.length());
                }
            }

            mimeType = MimeTypeMap
                    .getSingleton()
                    .getMimeTypeFromExtension(fileExtension.toLowerCase());

            if (TextUtils.isEmpty(mimeType)) {
                mimeType = MimeTypes.fromExtension(fileExtension);
            }
        }

        return mimeType;
    }

    /**
     * The dot is kept, so "clip.mp4" gives ".mp4". With no dot, substring(-1) throws and the catch
     * returns an empty string, and null input lands in the catch too.
     */
    public static String getFileExtension(String filePath) {
        String fileExtension = "";
        try {
            fileExtension = filePath.substring(filePath.lastIndexOf("."));
        } catch (Exception e) {
            fileExtension = "";
        }

        return fileExtension;
    }

    /**
     * Returns null unless the path contains a slash. "/x/photo.jpg" gives "photo", and only the
     * last extension is dropped, so "/x/a.tar.gz" gives "a.tar".
     */
    public static String getFileNameWithoutExtension(String filePath) {
        String fileName = null;

        if (!TextUtils.isEmpty(filePath) && filePath.contains("/")) {
            fileName = filePath.substring(filePath.lastIndexOf("/") + 1);

            if (fileName.contains(".")) {
                fileName = fileName.substring(0, fileName.lastIndexOf("."));
            }
        }

        return fileName;
    }

    /**
     * svg is tested before image, so "image/svg+xml" counts as a document; null or unmatched types
     * also fall back to document.
     */
    public static String getMediaTypeFromName(String mimeType) {
        if (mimeType != null && mimeType.contains("svg")) {
            return "document";
        } if (mimeType != null && mimeType.contains("image")) {
            return "image";
        } else if (mimeType != null && mimeType.contains("video")) {
            return "video";
        } else if (mimeType != null && mimeType.contains("audio")) {
            return "audio";
        } else {
            return "document";
        }
    }

    /**
     * Copies in 1 KB chunks and overwrites any existing target; a failure is printed and rethrown,
     * and both streams are closed in finally.
     */
    public static void copyFile(String source, String target) throws IOException {
        File sourceFile = new File(source);
        File targetFile = new File(target);

        InputStream in = null;
        OutputStream out = null;

        try {
            in = new FileInputStream(sourceFile);
            out = new FileOutputStream(targetFile);

            byte[] buffer = new byte[1024];

            int read;
            // With a non-empty buffer, read never returns 0, so the loop ends only at end of
            // stream (-1).
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch(Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }
}
