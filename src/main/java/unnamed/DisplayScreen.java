package unnamed;

/**
 * A screen that shows and hides itself.
 */
public interface DisplayScreen {
    void show();

    /**
     * Form's hide goes back to the screen shown before instead of only hiding itself.
     */
    void hide();
}
