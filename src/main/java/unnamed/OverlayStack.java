/*
 * Keeps Route overlays in the order they were added and hands each one sizing, painting and touch
 * events. Sizing and painting go from first to last, while presses and releases go from last to
 * first.
 */
package unnamed;

import java.util.Vector;

/**
 * The overlays over the map's tools, topmost last; a press goes to the topmost that takes it.
 */
public class OverlayStack {
    private final Vector overlays = new Vector();

    public void add(Route overlay) {
        overlays.addElement(overlay);
    }

    public void remove(Route overlay) {
        overlays.removeElement(overlay);
    }

    public void setSize(int width, int height) {
        for (int i = 0; i < overlays.size(); i++) {
            ((Route) overlays.elementAt(i)).setSize(width, height);
        }
    }

    public boolean onPress(int x, int y) {
        // Walks down from the last added, so the topmost Route gets the press first; the first
        // true ends the walk, and the lower Routes never see it.
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (((Route) overlays.elementAt(i)).onPress(x, y)) {
                return true;
            }
        }
        return false;
    }

    public boolean onRelease(int x, int y) {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (((Route) overlays.elementAt(i)).onRelease(x, y)) {
                return true;
            }
        }
        return false;
    }

    public void paint(Graphics g) {
        // Painted in add order, so the last added lands on top, which matches the order that
        // presses are tried in.
        for (int i = 0; i < overlays.size(); i++) {
            ((Route) overlays.elementAt(i)).paint(g);
        }
    }
}
