package app.mediapicker;

/**
 * Holds the gallery_view layout ID, read from R when the class loads.
 */
public final class PickerIdSingleAlt {
    public static final int resourceId;

    static {
        // Get the resource ID
        resourceId = R.layout.gallery_view;
    }
}
