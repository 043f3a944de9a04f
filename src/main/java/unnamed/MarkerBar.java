/*
 * Tracks a press and release on a two-marker area split into an upper and a lower half, and paints
 * both markers. press records the marker under the pointer. release turns it into the selection
 * only when the pointer is still over that marker. paint picks the lower marker's image from
 * whether the statistics manager is active.
 */
package unnamed;

/**
 * The markers of the statistics overlay: 1 opens the chooser of the values, 2 starts or stops the
 * statistics. A marker is selected when it is released where it was pressed.
 */
public class MarkerBar {
    /**
     * x, y, width and height of the markers; all zero until setArea, so nothing is hit before
     * then.
     */
    private int[] area = new int[4];
    private BitmapImage startImage, stopImage, propertiesImage;
    private boolean outlined, active;
    /**
     * 0 means none; pressed lasts from press to release, selected keeps the last chosen marker.
     */
    private int pressed, selected;

    public void setArea(int[] area) {
        this.area = area;
    }

    public void setStartImage(BitmapImage image) {
        this.startImage = image;
    }

    public void setStopImage(BitmapImage image) {
        this.stopImage = image;
    }

    public void setPropertiesImage(BitmapImage image) {
        this.propertiesImage = image;
    }

    public void setOutlined(boolean outlined) {
        this.outlined = outlined;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** The marker at the point, 0 for none. */
    private int markerAt(int x, int y) {
        if (!active || x < area[0] || x >= area[0] + area[2] || y < area[1] || y >= area[1] + area[3]) {
            return 0;
        }
        // Example with area {0, 0, 40, 60}: y 29 gives 1, y 30 gives 2.
        return y < area[1] + area[3] / 2 ? 1 : 2;
    }

    public boolean press(int x, int y) {
        pressed = markerAt(x, y);
        return pressed != 0;
    }

    public boolean release(int x, int y) {
        boolean hit = pressed != 0 && markerAt(x, y) == pressed;
        if (hit) {
            selected = pressed;
        }
        // Cleared so that a later release without a new press selects nothing.
        pressed = 0;
        return hit;
    }

    public int getSelected() {
        return selected;
    }

    public void paint(Graphics g) {
        int half = area[3] / 2;
        BitmapImage toggle = StatisticsManagerImpl.getInstance().isActive() ? stopImage : startImage;
        g.drawImageAnchored(propertiesImage, area[0] + area[2] / 2, area[1] + half / 2, 3);
        g.drawImageAnchored(toggle, area[0] + area[2] / 2, area[1] + half + half / 2, 3);
        if (outlined) {
            g.setColor(0x000000);
            // Width and height minus one keep the outline inside the area.
            g.drawRect(area[0], area[1], area[2] - 1, area[3] - 1);
        }
    }
}
