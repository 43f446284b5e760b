package app.mediapicker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The created_on stamp of a picked or captured file: now, in UTC, as the app writes its dates
 * ("yyyy-MM-dd HH:mm:ss").
 */
public final class DateUtils {
    public static String timestamp() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
