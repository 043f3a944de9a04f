package unnamed;

/**
 * Registers the listeners of fixes and of provider states.
 */
public interface ListenerRegistry {
    void addLocationListener(LocationListener listener);

    void removeLocationListener(LocationListener listener);

    void addListener(ProviderStateListener listener);

    void removeListener(ProviderStateListener listener);
}
