/*
 * An empty Item whose only content is its minimum width and height.
 */
package unnamed;

/**
 * Empty room between items.
 */
public class Spacer extends Item {
    public Spacer(int width, int height) {
        super(null);
        setMinimumWidth(width);
        setMinimumHeight(height);
    }
}
