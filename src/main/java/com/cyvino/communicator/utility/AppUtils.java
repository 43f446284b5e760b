package com.cyvino.communicator.utility;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.DataSource;
import com.couchbase.lite.Database;
import com.couchbase.lite.Expression;
import com.couchbase.lite.Ordering;
import com.couchbase.lite.QueryBuilder;
import com.couchbase.lite.Result;
import com.couchbase.lite.SelectResult;
import com.cyvino.communicator.BuildConfig;
import com.cyvino.communicator.data.local.CouchDataBaseManager;
import com.cyvino.communicator.data.local.pref.Pref;
import client.app.core.feature.network.api.ZipResponse;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * App-wide helpers: local document ids, the app's folders and files, dates as the app stores
 * them (UTC, "yyyy-MM-dd HH:mm:ss"), media URLs, images and zip extraction.
 */
public final class AppUtils {

    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private AppUtils() {
    }

    /**
     * The local id of a document: type + "-" + key, as BaseDocument.getDocumentId builds it.
     */
    public static String getDocumentId(String documentType, String key) {
        return documentType + "-" + key;
    }

    /**
     * The app's own data folder, with a trailing separator (file names are appended to it).
     */
    public static String getAppDataPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator;
    }

    /**
     * The folder of the signature images, with a trailing separator.
     */
    public static String getSignaturePath(Context context) {
        return getAppDataPath(context) + "Signature" + File.separator;
    }

    /**
     * The folder of one kind of media ("Images", "Videos", "Audios", "Documents"), with a trailing
     * separator.
     */
    public static String getMediaPath(Context context, String kind) {
        return getAppDataPath(context) + "Media" + File.separator + kind + File.separator;
    }

    /**
     * The folder that downloaded zips are saved and unzipped in, with a trailing separator.
     */
    public static String getDownloadPath(Context context) {
        return getAppDataPath(context) + "Download" + File.separator;
    }

    public static void createFolder(String path) {
        new File(path).mkdirs();
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).isFile();
    }

    /**
     * The last segment of a URL or path: ".../sig/abc.png" gives "abc.png".
     */
    public static String getFileNameFromUrl(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * A byte count for people: 900 gives "900 B", 1536 gives "1.5 KB".
     */
    public static String formatFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        int unit = (int) (Math.log(bytes) / Math.log(1024));
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(1024, unit), "KMGTPE".charAt(unit - 1));
    }

    public static Uri getFileUri(Context context, String path) {
        return Uri.fromFile(new File(path));
    }

    /**
     * The MIME type of a content or file URI (from its extension); unknown types give
     * "application/octet-stream".
     */
    public static String getMimeType(Context context, Uri uri) {
        String type = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            type = context.getContentResolver().getType(uri);
        } else {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
        }
        return type == null ? "application/octet-stream" : type;
    }

    /**
     * The date in the given time zone, as the app stores dates ("yyyy-MM-dd HH:mm:ss"), or in the
     * user's date and time format when inUserFormat is true.
     */
    public static String formatDate(Date date, String timeZone, Boolean inUserFormat) {
        SimpleDateFormat format = new SimpleDateFormat(inUserFormat ? Pref.getInstance().getUserDateTimeFormat() : DATE_TIME_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(timeZone));
        return format.format(date);
    }

    public static String getCurrentDateTime() {
        return formatDate(new Date(), "UTC", false);
    }

    /**
     * Reads a stored date (UTC, "yyyy-MM-dd HH:mm:ss"); other text throws IllegalArgumentException.
     */
    public static Date parseDate(String dateTime) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(dateTime);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a date: " + dateTime, e);
        }
    }

    public static Calendar parseCalendar(String dateTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parseDate(dateTime));
        return calendar;
    }

    /**
     * A stored date shown to the user: in the user's time zone and date and time format.
     */
    public static String formatUserDateTime(String dateTime) {
        return formatDate(parseDate(dateTime), Pref.getInstance().getUserTimeZone(), true);
    }

    /**
     * A stored due date as the user's local time, in the stored format.
     */
    public static String getUserDueTime(String dateTime) {
        return formatDate(parseDate(dateTime), Pref.getInstance().getUserTimeZone(), false);
    }

    /**
     * The greatest value of the field among the main database's documents of the type ("" when
     * there are none); the download workers send it as the last update they hold.
     */
    public static String getLatestFieldValue(String documentType, String field) {
        return latestValue(CouchDataBaseManager.getInstance().getDatabase(), field,
                Expression.property("documentType").equalTo(Expression.string(documentType)));
    }

    /**
     * The latest updated_on among the task database's documents of the type that meet the
     * condition ("" when there are none).
     */
    public static String getLastUpdatedOn(String documentType, Expression condition) {
        return latestValue(CouchDataBaseManager.getInstance().getTaskDatabase(), "updated_on",
                Expression.property("documentType").equalTo(Expression.string(documentType)).and(condition));
    }

    private static String latestValue(Database database, String field, Expression condition) {
        try {
            for (Result row : QueryBuilder.select(SelectResult.property(field)).from(DataSource.database(database))
                    .where(condition).orderBy(Ordering.property(field).descending()).execute()) {
                String value = row.getString(field);
                if (value != null && !value.isEmpty()) {
                    return value;
                }
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The local file of a media entry: its path when the file is there, else the file of that name
     * in the app's folder for the kind of media ("signature" for the signature folder).
     */
    public static String getMediaFile(Context context, String path, String fileType) {
        if (path == null || fileExists(path)) {
            return path;
        }
        return ("signature".equals(fileType) ? getSignaturePath(context) : getMediaPath(context, fileType)) + getFileNameFromUrl(path);
    }

    /**
     * Tells the incident screens that an incident changed (its media finished syncing), as the sync
     * workers do after saving one.
     */
    public static void refreshIncident(String incidentUniqueId) {
        android.content.Intent intent = new android.content.Intent("REFRESH_INCIDENT_QUEUE_EVENT");
        intent.putExtra("incident_unique_id", incidentUniqueId);
        com.cyvino.communicator.application.MyApplication.instance.sendBroadcast(intent);
    }

    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * The server's media folder of a module for this account, such as
     * ".../secure-media-url/Customer/42/Ims/Incident/" for "/Ims/Incident/".
     */
    public static String getMediaBaseUrl(String modulePath) {
        return BuildConfig.SERVER_URL + "/secure-media-url/Customer/"
                + StringSanitizer.decrypt(Pref.getInstance().getAccountId()) + modulePath;
    }

    /**
     * The URL of a media file under a module's media folder; images are kept in its "Images"
     * folder, as the account's other media are.
     */
    public static String buildMediaUrl(String fileName, String mediaType, String baseUrl) {
        return baseUrl + ("image".equals(mediaType) ? "Images/" : "") + fileName;
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Extracts the zip into targetDir + folderName when subscribed, then completes; it emits no
     * items.
     */
    public static Observable<ZipResponse> unzipFile(String targetDir, String zipPath, String folderName) {
        return Completable.fromAction(() -> extract(new File(zipPath), new File(targetDir, folderName))).toObservable();
    }

    private static void extract(File zip, File folder) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File target = new File(folder, entry.getName());
                if (!(target.getCanonicalPath() + File.separator).startsWith(folder.getCanonicalPath() + File.separator)) {
                    throw new IOException("Zip entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
