package unnamed;

/**
 * A view of a map level bound to the widget that owns it.
 */
public class MapViewBase {
    /**
     * Both fields are final, so a view stays bound to one level and one owning widget.
     */
    protected final MapView3 map;
    protected final Widget owner;

    public MapViewBase(MapView3 map, Widget owner) {
        this.map = map;
        this.owner = owner;
    }
}
