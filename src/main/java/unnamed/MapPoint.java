package unnamed;

/**
 * A position on the plane of a map projection, in metres, with its zoom level.
 */
public class MapPoint {
    /**
     * All fields are final, so a point never changes once made.
     */
    public final int zoom;
    public final double x;
    public final double y;

    public MapPoint(int zoom, double x, double y) {
        this.zoom = zoom;
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
