package unnamed;

/**
 * The compass in the map's top right corner: north turned by the heading while the map follows
 * the compass. A tap on it opens the hot menu.
 */
public class CompassLayer {
    private static final int SIZE = 48;
    /** The heading in degrees that the compass shows. */
    public int heading;
    /** The compass's corner on the screen. */
    public int[] position = new int[2];
    private final MapGuiLayer screen;

    public CompassLayer(MapGuiLayer screen) {
        this.screen = screen;
    }

    public void setSize(int width, int height) {
        position[0] = width - SIZE;
        // A square of SIZE in the top right corner: a width of 480 puts it at x 432.
        position[1] = 0;
    }

    public boolean contains(int x, int y) {
        // Only the left and bottom edges are checked, which is enough for a square in the top
        // right corner.
        return x >= position[0] && y < position[1] + SIZE;
    }

    public void paint(Graphics g) {
        // North points up unless compass mode is on and a heading is known; a negative heading
        // means none.
        heading = LocationRecorder.compassMode != 0 && LocationRecorder.heading >= 0 ? LocationRecorder.heading : 0;
        int cx = position[0] + SIZE / 2;
        int cy = position[1] + SIZE / 2;
        g.setColor(0xF0F0F0);
        g.fillArc(cx - 20, cy - 20, 40, 40, 0, 360);
        // Turned by minus the heading: the red needle points north and the grey one south.
        double a = Math.toRadians(-heading);
        g.setColor(0xD02020);
        g.drawLineWidth(cx, cy, cx + (int) (16 * Math.sin(a)), cy - (int) (16 * Math.cos(a)), 3);
        g.setColor(0x404040);
        g.drawLineWidth(cx, cy, cx - (int) (16 * Math.sin(a)), cy + (int) (16 * Math.cos(a)), 3);
    }
}
