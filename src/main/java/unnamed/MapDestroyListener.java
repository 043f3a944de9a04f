package unnamed;

/**
 * Told when the 3D map is torn down.
 */
public interface MapDestroyListener {
    void onMapDestroyed();
}
