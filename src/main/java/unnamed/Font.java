package unnamed;

import android.graphics.Paint;

/**
 * A text paint with the lcdui font metrics; its size follows the screen's size level.
 */
public class Font extends Paint {
    /** Text size of each level: 1 small, 2 medium, 3 large. */
    private static final int[] SIZES = {12, 16, 20, 26};
    private static int sizeLevel = 1;
    private static Font defaultFont;
    public static int lineHeight;

    public Font(int level) {
        setAntiAlias(true);
        // Level 2 at size level 1 gives index 2, size 20; level 3 at size level 2 gives 4, capped
        // to 3, size 26.
        setTextSize(SIZES[Math.min(SIZES.length - 1, level + sizeLevel - 1)]);
    }

    public static Font getDefault() {
        if (defaultFont == null) {
            defaultFont = new Font(1);
            // lineHeight is set only when the default font is made.
            lineHeight = defaultFont.getHeight();
        }
        return defaultFont;
    }

    /** Sets the size level of the screen; fonts made before keep their size. */
    public static void setSizeLevel(int level) {
        sizeLevel = level;
        // The next getDefault makes a new default font and updates lineHeight.
        defaultFont = null;
    }

    public int getHeight() {
        // Android returns the font's recommended line spacing here.
        return getFontMetricsInt(null);
    }

    public int stringWidth(String s) {
        return (int) measureText(s);
    }

    public int measureText(char c) {
        return (int) measureText(String.valueOf(c));
    }
}
