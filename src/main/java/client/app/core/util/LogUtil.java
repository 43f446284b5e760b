package client.app.core.util;

import android.util.Log;

/**
 * Debug log of the chat code: the first value is the log tag.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
