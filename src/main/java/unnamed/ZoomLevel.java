package unnamed;

/**
 * A level of a map as the download form lists it.
 */
public class ZoomLevel {
    public final String label;
    public final MapView3 layout;

    public ZoomLevel(String label, MapView3 layout) {
        this.label = label;
        this.layout = layout;
    }
}
