package unnamed;

/**
 * A part of the map screen that paints itself and takes taps and drags.
 */
public interface Widget {
    /** Paints; true while the widget covers what lies below. */
    boolean paint(Graphics g);

    boolean isShown();

    void setShown(boolean shown);

    void onResize(int width, int height);

    boolean handleClick(int x, int y);

    boolean handleDrag(int x, int y);
}
