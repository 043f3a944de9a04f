package unnamed;

/**
 * A part drawn over the map that takes presses while it runs.
 */
public interface Overlay {
    /** Paints; false while stopped. */
    boolean paint(Graphics g);

    void resize(int width, int height);

    /**
     * True when a press at x, y falls on the overlay.
     */
    boolean hitAny(int x, int y);

    boolean pressMarker(int x, int y);

    boolean isRunning();

    /**
     * While false, paint returns false.
     */
    void setRunning(boolean running);
}
