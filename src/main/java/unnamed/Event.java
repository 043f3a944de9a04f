package unnamed;

/**
 * A layer of the map screen: its size, and its repaint.
 */
public interface Event {
    int getWidth();

    int getHeight();

    /**
     * Redraws this layer; its size comes from the two getters above.
     */
    void repaint();
}
