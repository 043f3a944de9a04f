package unnamed;

/**
 * Places positions on the level of the map that routes are planned on.
 */
public class RouteHelper {
    private final MapView3 map;

    public RouteHelper(MapView3 map) {
        this.map = map;
    }

    /**
     * Gives a map position as pixel coordinates, as toPixel returns them.
     */
    public int[] project(GeoPoint p) {
        return map.toPixel(p);
    }
}
