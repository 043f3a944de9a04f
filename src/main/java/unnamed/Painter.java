package unnamed;

/**
 * Decides for a licence whether a map position may be shown, and names the reason when not.
 */
public abstract class Painter {
    /**
     * True when the position may be shown for the map.
     */
    public abstract boolean tryPlace(RouteProvider provider, int mapId, int east, int north);

    /**
     * The reason given when tryPlace returns false.
     */
    public abstract String getName();
}
