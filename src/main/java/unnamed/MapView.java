package unnamed;

/**
 * The map as other parts see it: its centre, and the altitude of a position with its quality
 * (0 to 100).
 */
public interface MapView {
    GeoPoint getCenter();

    int[] sample(GeoPoint p);
}
