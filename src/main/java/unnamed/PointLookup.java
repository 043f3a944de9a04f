package unnamed;

/**
 * Looks up a number for a position: from what is cached, or in full.
 */
public interface PointLookup {
    int find(GeoPoint p);

    /**
     * Uses only what is cached; find does the full lookup.
     */
    int findCached(GeoPoint p);
}
