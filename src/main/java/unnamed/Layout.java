package unnamed;

/**
 * The status line of a screen (the lcdui ticker): a busy or status text.
 */
public class Layout {
    public final String text;

    /**
     * The text is final, so a new status needs a new Layout.
     */
    public Layout(String text) {
        this.text = text;
    }
}
