package unnamed;

/**
 * The base of the map's drawn layers: a ScrollableItem that is its own screen.
 */
public abstract class Renderer extends ScrollableItem {
    public Screen getScreen() {
        return this;
    }

    /** Resets the view before another renderer is shown. */
    public void reset() {
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    public void repaint() {
        refresh();
    }
}
