package unnamed;

/**
 * The map view's size, and the blinking of the position mark: painting marks it dirty, and the
 * provider toggles it at most every half second.
 */
public class BlinkState {
    public static int width;
    public static int height;
    /** The shorter side. */
    public static int minimumWidth;
    public static boolean dirty;
    public static boolean on;

    /**
     * The third argument is ignored.
     */
    public static void setSize(int w, int h, Object unused) {
        width = w;
        height = h;
        // The shorter side: a view of 480 by 800 gives 480.
        minimumWidth = Math.min(w, h);
    }

    public static int getViewWidth() {
        return width;
    }

    public static int getViewHeight() {
        return height;
    }
}
