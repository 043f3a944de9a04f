/*
 * Draws a metric scale bar and two zoom buttons in a row one button-height above the bottom, at
 * the right edge. update feeds the metres per pixel used by paint, and commandAt maps taps onto
 * the same button rectangles that paint draws, so setSize must come first.
 */
package unnamed;

/**
 * The scale bar in the map's bottom left corner, with the zoom buttons "-" and "+" beside it.
 */
public class ScaleLayer {
    private static final int BUTTON = 48;
    private final MapGuiLayer screen;
    private int width;
    private int height;
    private double metersPerPixel;

    public ScaleLayer(MapGuiLayer screen) {
        this.screen = screen;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Takes the map's scale at its centre, divided by the magnification. */
    public void update(MapSource map, float magnification, GeoPoint center) {
        MapView3 spec = map != null ? map.getMapSpec() : null;
        // No map or spec gives 0, which makes paint skip the bar; magnification below 1 counts as
        // 1.
        metersPerPixel = spec != null ? spec.getInfo().scale / Math.max(1, magnification) : 0;
    }

    /** -1 on the "-" button, 1 on the "+" button, else 0. */
    public int commandAt(int x, int y) {
        // Only the row from height-96 to height-48 holds buttons; at 480x800 that is y 704 to 751,
        // with "-" at x 384 to 431 and "+" from 432.
        if (y < height - 2 * BUTTON || y >= height - BUTTON) {
            return 0;
        }
        return x >= width - 2 * BUTTON && x < width - BUTTON ? -1 : x >= width - BUTTON ? 1 : 0;
    }

    public void paint(Graphics g) {
        int top = height - 2 * BUTTON;
        g.setColor(0xF0F0F0);
        g.fillRect(width - 2 * BUTTON, top, 2 * BUTTON, BUTTON);
        g.setColor(0x202020);
        g.drawRect(width - 2 * BUTTON, top, BUTTON, BUTTON);
        g.drawRect(width - BUTTON, top, BUTTON, BUTTON);
        g.setFont(Display2.fontLarge);
        g.drawAnchoredText("-", width - BUTTON - BUTTON / 2, top + BUTTON / 2, 3);
        g.drawAnchoredText("+", width - BUTTON / 2, top + BUTTON / 2, 3);
        if (metersPerPixel > 0) {
            // Target length is a quarter of the width, rounded down to 1, 2 or 5 times a power of
            // ten: at 2.5 m per pixel and width 480, 300 m becomes 200 m, drawn 80 px long.
            double meters = metersPerPixel * width / 4;
            double step = Math.pow(10, Math.floor(Math.log10(meters)));
            meters = meters >= 5 * step ? 5 * step : meters >= 2 * step ? 2 * step : step;
            int length = (int) (meters / metersPerPixel);
            g.drawLineWidth(8, top + BUTTON / 2, 8 + length, top + BUTTON / 2, 3);
            g.setFont(Display2.fontSmall);
            // From 1000 m the label switches to whole kilometres, so 2000 m reads "2 km".
            g.drawAnchoredText(meters >= 1000 ? (int) (meters / 1000) + " km" : (int) meters + " m", 8, top + BUTTON / 2 - 4, 36);
        }
    }
}
