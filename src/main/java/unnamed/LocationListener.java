package unnamed;

/**
 * Hears the fixes and state changes of the location provider; listeners of higher priority hear
 * them first.
 */
public interface LocationListener {
    /** A fix, or null with a state change. */
    void onProviderUpdate(LocationProvider provider, DataMessage fix);

    int getPriority();
}
