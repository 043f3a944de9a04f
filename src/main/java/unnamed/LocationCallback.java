package unnamed;

/**
 * Receives the readings of the platform source, and a null reading when its state changes.
 */
public abstract class LocationCallback {
    /**
     * Test location for null first: null only reports a change of state.
     */
    public abstract void onLocation(cv provider, LocationReading location);
}
