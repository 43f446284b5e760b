/*
 * Holds four fixed integer identifiers as static constants, assigned in a static initializer when
 * the class is first loaded.
 */
package app.mediapicker;

public final class PickerIdsExtended {
    public static final int firstResourceId;
    public static final int secondResourceId;
    public static final int thirdResourceId;
    public static final int fourthResourceId;


    static {
        firstResourceId = 2131099703;
        secondResourceId = 2131099707;
        thirdResourceId = 2131099709;
        fourthResourceId = 2131099883;
    }
}
