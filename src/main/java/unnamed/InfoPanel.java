package unnamed;

/**
 * A panel that shows the map's position.
 */
public interface InfoPanel {
    void setPosition(GeoPoint position);
}
