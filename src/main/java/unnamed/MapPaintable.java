package unnamed;

/**
 * A layer that paints over the map.
 */
public interface MapPaintable {
    void paint(Graphics g);

    void repaint(Graphics g);
}
