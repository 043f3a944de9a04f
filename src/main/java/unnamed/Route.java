package unnamed;

/**
 * The route over the map's tools: a bar with its name at the top; a press on the bar is taken.
 */
public class Route {
    /**
     * The height of the name bar in pixels. Presses and releases above it are taken, those below
     * pass on.
     */
    private static final int BAR = 40;
    private final LicenseApi licenses;
    private final RouteSegment[] segments;
    private final String name;
    private int width;

    public Route(LicenseApi licenses, RouteSegment[] segments, String name) {
        this.licenses = licenses;
        this.segments = segments;
        this.name = name;
    }

    public void setSize(int width, int height) {
        this.width = width;
    }

    public boolean onPress(int x, int y) {
        return y < BAR;
    }

    public boolean onRelease(int x, int y) {
        return y < BAR;
    }

    public void paint(Graphics g) {
        g.setColor(0xF0F0F0);
        g.fillRect(0, 0, width, BAR);
        g.setColor(Display2.colorText);
        g.setFont(Display2.fontMedium);
        // The number of segments follows the name, 0 when there are none. The text is centred on
        // the bar's middle.
        g.drawAnchoredText(name + " (" + (segments != null ? segments.length : 0) + ")", width / 2, BAR / 2, 3);
    }
}
