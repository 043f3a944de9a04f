package unnamed;

/**
 * The area selection for a map download: a press and a release span the rectangle, which may
 * cover at most 10 000 km².
 */
public class TouchHandler {
    private final MapCanvas canvas;
    private boolean active;
    /**
     * -1 means no press yet, and pointerUp ignores releases until one.
     */
    private int startX = -1;
    private int startY;
    private GeoPoint start;
    private GeoPoint end;

    public TouchHandler(MapCanvas canvas) {
        this.canvas = canvas;
    }

    public boolean isActive() {
        return active;
    }

    /** A new selection starts empty; an ended one keeps its rectangle for the download. */
    public void setActive(boolean active) {
        this.active = active;
        if (active) {
            start = null;
            end = null;
            startX = -1;
        }
    }

    public void pointerDown(int x, int y) {
        startX = x;
        startY = y;
        start = canvas.tileSource.toGeo(x, y);
        // A new press drops the previous end, so isTooLarge is false until the release.
        end = null;
    }

    /** Ends the rectangle; true when one was drawn. */
    public boolean pointerUp(int x, int y) {
        // A move under 10 px on both axes is a tap and leaves end null.
        if (startX < 0 || (Math.abs(x - startX) < 10 && Math.abs(y - startY) < 10)) {
            return false;
        }
        end = canvas.tileSource.toGeo(x, y);
        return true;
    }

    public GeoPoint getStart() {
        return start;
    }

    public GeoPoint getEnd() {
        return end;
    }

    /** Whether the rectangle covers more than 10 000 km². */
    public boolean isTooLarge() {
        if (start == null || end == null) {
            return false;
        }
        // Width along start's latitude, height along start's longitude.
        double width = start.distanceTo(new GeoPoint(start.getLatitude(), end.getLongitude(), 0));
        double height = start.distanceTo(new GeoPoint(end.getLatitude(), start.getLongitude(), 0));
        // 1.0E10 m² is 10 000 km², e.g. 100 km by 100 km.
        return width * height > 1.0E10;
    }

    public void paint(Graphics g) {
        if (start != null && end != null) {
            int[] a = canvas.tileSource.toScreen(start);
            int[] b = canvas.tileSource.toScreen(end);
            g.setColor(0xD02020);
            // min and abs draw the same rectangle for a drag in any direction.
            g.drawRect(Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.abs(b[0] - a[0]), Math.abs(b[1] - a[1]));
        }
    }

    public void setZoom(int zoom) {
    }
}
