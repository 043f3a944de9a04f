package unnamed;

/**
 * The fonts and colours of the map screen's texts.
 */
public class Display2 {
    /**
     * Fonts take their size when this class loads; a later Font.setSizeLevel leaves these as they
     * are.
     */
    public static final Font fontSmall = new Font(1);
    public static final Font fontMedium = new Font(2);
    public static final Font fontLarge = new Font(3);
    public static final Font fontHighlight = new Font(3);
    public static final Font fontLabel = new Font(1);
    public static final int colorText = 0x202020;
    public static final int colorAccent = 0x2060D0;
    /**
     * The top byte is an alpha value, unlike the two plain RGB colours above.
     */
    public static final int textBoxColor = 0xE0F0F0F0;
    /** The large layout of tablets. */
    public static boolean useLargeLayout;
}
