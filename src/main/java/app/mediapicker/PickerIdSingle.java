package app.mediapicker;

/**
 * Holds the launcher background drawable ID, read from R when the class loads.
 */
public final class PickerIdSingle {
    public static final int resourceId;

    static {
        // Get the resource ID
        resourceId = R.drawable.ic_launcher_background;
    }
}
