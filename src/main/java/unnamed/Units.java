package unnamed;

/**
 * Line styles of the map overlays, {colour, width}, and the screen's scale class that widens them.
 */
public class Units {
    public static final int[] routeStyle = {0xFF2060D0, 4};
    public static final int[] trackStyle = {0xFFD02020, 3};
    public static int scale = 1;

    public static void setScale(int screenScale) {
        // Never below 1, so scaled line widths never drop to 0.
        scale = Math.max(1, screenScale);
    }
}
