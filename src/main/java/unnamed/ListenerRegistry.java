package unnamed;

/**
 * Registers the listeners of fixes and of provider states.
 */
public interface ListenerRegistry {
    void addTouchListener(LocationListener listener);

    void removeTouchListener(LocationListener listener);

    void addListener(ProviderStateListener listener);

    void removeListener(ProviderStateListener listener);
}
