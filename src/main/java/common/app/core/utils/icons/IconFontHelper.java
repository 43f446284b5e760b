package common.app.core.utils.icons;

import android.content.Context;
import android.graphics.Typeface;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Icon fonts for the grid cells: an icon is named "<font style> <icon name>", the style picks the
 * font (assets/fonts/<style>.ttf) and the name its glyph (assets/fonts/icons.properties, name =
 * hex code point). An icon or font that isn't there gives null, and the cell shows its
 * placeholder.
 */
public class IconFontHelper {

    private static IconFontHelper instance;

    private final Context context;
    private final Properties glyphs = new Properties();
    private final Map<String, Typeface> typefaces = new HashMap<>();

    private IconFontHelper(Context context) {
        this.context = context.getApplicationContext();
        try (InputStream in = this.context.getAssets().open("fonts/icons.properties")) {
            glyphs.load(in);
        } catch (IOException e) {
            // no icon table: every icon falls back to the placeholder
        }
    }

    public static synchronized IconFontHelper getInstance(Context context) {
        if (instance == null) {
            instance = new IconFontHelper(context);
        }
        return instance;
    }

    public String getIcon(String name) {
        String codePoint = glyphs.getProperty(name);
        return codePoint == null ? null : new String(Character.toChars(Integer.parseInt(codePoint, 16)));
    }

    public Typeface getTypeface(String style) {
        if (!typefaces.containsKey(style)) {
            Typeface typeface = null;
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + style + ".ttf");
            } catch (RuntimeException e) {
                // no such font
            }
            typefaces.put(style, typeface);
        }
        return typefaces.get(style);
    }
}
