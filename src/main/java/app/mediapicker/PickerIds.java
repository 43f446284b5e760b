/*
 * Holds two fixed integer identifiers as static constants, set when the class loads.
 */
package app.mediapicker;

public final class PickerIds {
    public static final int firstResourceId;
    public static final int secondResourceId;

    static {
        firstResourceId = 2130903045;
        secondResourceId = 2130903046;
    }
}
