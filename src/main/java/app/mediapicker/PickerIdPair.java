/*
 * Holds two string resource IDs from the generated R class as static constants, set once when the
 * class loads.
 */
package app.mediapicker;

public final class PickerIdPair {
    public static final int firstResourceId;
    public static final int secondResourceId;

    static {
        // Get the resource IDs
        firstResourceId = R.string.use_map_flder_text;
        secondResourceId = R.string.ensure_camera_permission;
    }
}
