package unnamed;

/**
 * Finds the map that shows a point, in the background, and hands it on once the work is done:
 * the given map if it holds the point, else the first stored map that does, else none.
 */
public abstract class LocateCallback {
    /**
     * Set by locate in the background and read by onSuccess afterwards.
     */
    private MapSource found;

    public void locate(GeoPoint point, MapSource current) {
        // The given map wins even when a stored map also holds the point.
        if (current != null && current.contains(point)) {
            found = current;
        } else {
            MapSource[] maps = LayeredMap.findCovering(LayeredMap.findMaps(0x7f), point);
            // With several covering maps the first is taken; with none, found is null.
            found = maps.length > 0 ? maps[0] : null;
        }
    }

    /** Hands on the map found: index 0, or -1 and null when there is none. */
    public void onSuccess() {
        onResult(found != null ? 0 : -1, found);
    }

    public abstract void onResult(int index, MapSource source);
}
