package app.mediapicker;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;

/**
 * Names and paths behind the URIs that pickers, documents and file providers hand over.
 */
public final class UriPathResolver {
    /**
     * The display name that the content's provider gives, or the URI's last segment for a file
     * URI or a provider that gives none.
     */
    public static String getFileName(Context context, Uri uri) {
        String name = queryString(context, uri, OpenableColumns.DISPLAY_NAME);
        return name != null ? name : uri.getLastPathSegment();
    }

    /**
     * The file behind a document: a document of external storage ("primary:Download/a.pdf") lies
     * under its root; any other gives the path that its provider reports.
     */
    public static String getDocumentPath(Context context, Uri uri) {
        String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
        if (split.length == 2 && "primary".equalsIgnoreCase(split[0])) {
            return new File(Environment.getExternalStorageDirectory(), split[1]).getPath();
        }
        return queryString(context, uri, MediaStore.MediaColumns.DATA);
    }

    /**
     * Where a file that this app's file provider shares is saved for the user: the shared Download
     * folder, under the name that the URI ends with.
     */
    public static String getFileProviderPath(Context context, Uri uri) {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        return new File(downloads, uri.getLastPathSegment()).getPath();
    }

    private static String queryString(Context context, Uri uri, String column) {
        if (!"content".equals(uri.getScheme())) {
            return null;
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
