package unnamed;

/**
 * Keeps the last position that the map followed.
 */
public class PositionListener {
    final MapCanvas canvas;
    /**
     * Null until something assigns it.
     */
    public GeoPoint lastPosition;

    public PositionListener(MapCanvas canvas) {
        this.canvas = canvas;
    }
}
