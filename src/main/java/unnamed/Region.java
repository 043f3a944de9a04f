package unnamed;

/**
 * A rectangle in degrees: its west and south edges, its width and its north edge.
 */
public class Region {
    /**
     * West -180 with width 360 ends at 180 in the east.
     */
    public static final Region WORLD = new Region(-180f, -90f, 360, 90f);

    private final GeoPoint min;
    private final GeoPoint max;

    public Region(float west, float south, int width, float north) {
        // min holds the north edge and max the south, so max's latitude is the smaller one.
        min = new GeoPoint(north, west, 0);
        max = new GeoPoint(south, west + width, 0);
    }

    /** The north-west corner. */
    public GeoPoint getMin() {
        return min;
    }

    /** The south-east corner. */
    public GeoPoint getMax() {
        return max;
    }

    public boolean contains(GeoPoint p) {
        // Hence latitude is tested as max ≤ lat ≤ min; all edges are included.
        return p.getLatitude() <= min.getLatitude() && p.getLatitude() >= max.getLatitude()
                && p.getLongitude() >= min.getLongitude() && p.getLongitude() <= max.getLongitude();
    }

    public String toString() {
        // West, south, east, north.
        return min.getLongitude() + "," + max.getLatitude() + "," + max.getLongitude() + "," + min.getLatitude();
    }
}
