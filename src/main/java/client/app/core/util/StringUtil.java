package client.app.core.util;

/**
 * String checks of the chat code.
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }
}
