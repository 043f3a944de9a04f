package unnamed;

/**
 * The panel of the statistics overlay at the bottom of the map: a row of markers on the left, the
 * ticker with the values and the label bar below it on the right. Areas are {x, y, width, height}.
 */
public class BarArea {
    private int left, top, width, height, offset;
    private int background;
    private boolean outlined, active;
    private BitmapImage image;

    /** The panel from top to bottom over the given width. */
    public void setBounds(int x, int top, int width, int bottom) {
        this.left = x;
        this.top = top;
        this.width = width;
        // The bottom is kept as a height: setBounds(0, 400, 320, 460) gives a panel 60 pixels
        // high.
        this.height = bottom - top;
    }

    /** The image that sizes the marker cells. */
    public void setImage(BitmapImage image) {
        this.image = image;
    }

    public void setOutlined(boolean outlined) {
        this.outlined = outlined;
    }

    public void setBackgroundColor(int color) {
        this.background = color;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** Moves the panel by offset pixels downwards, negative upwards. */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    private int markerWidth() {
        // With an image the column is the image's width plus 8 pixels; without one it is a third
        // of the height, so 60 high gives 20.
        return image != null ? image.getWidth() + 8 : height / 3;
    }

    public int[] getMarkerArea() {
        return new int[]{left, top + offset, markerWidth(), height};
    }

    public int[] getTickerArea() {
        // The ticker takes two thirds of the height beside the markers: 60 high gives 40.
        return new int[]{left + markerWidth(), top + offset, width - markerWidth(), height * 2 / 3};
    }

    public int[] getLabelArea() {
        // The label bar takes the remainder, so rounding leaves no gap: 61 high gives 40 and 21.
        return new int[]{left + markerWidth(), top + offset + height * 2 / 3, width - markerWidth(), height - height * 2 / 3};
    }

    public boolean contains(int x, int y) {
        // An inactive panel takes no touches, and the offset moves the hit area with the painted
        // panel.
        return active && x >= left && x < left + width && y >= top + offset && y < top + offset + height;
    }

    public void paint(Graphics g) {
        g.setColor(background);
        g.fillRect(left, top + offset, width, height);
        if (outlined) {
            g.setColor(0x000000);
            // One pixel less than the size, so the outline stays within the filled area.
            g.drawRect(left, top + offset, width - 1, height - 1);
        }
    }
}
