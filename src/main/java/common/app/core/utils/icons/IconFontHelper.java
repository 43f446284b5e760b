package common.app.core.utils.icons;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the icon font lookup of the grid items: an item's image "<font style> <icon name>"
 * names a glyph of an icon font. The icon font and its glyph table are not in the tree, so no name
 * is known and the grid shows its placeholder image instead; the typeface is the default one.
 */
public final class IconFontHelper {

    private static IconFontHelper instance;

    /** Glyphs by icon name; empty while no icon font ships with the app. */
    private final Map<String, String> icons = new HashMap<>();

    private IconFontHelper() {
    }

    public static synchronized IconFontHelper getInstance(Context context) {
        if (instance == null) {
            instance = new IconFontHelper();
        }
        return instance;
    }

    /** The glyph of an icon, or null for a name the font does not have. */
    public String getIcon(String name) {
        return icons.get(name);
    }

    public Typeface getTypeface(String style) {
        return Typeface.DEFAULT;
    }
}
