package unnamed;

/**
 * Counts the provider's state changes and fixes; after the given number of them since the last
 * restart, onTick runs until stopped.
 */
public abstract class ProviderStateListener {
    private final int ticks;
    private int count;
    private boolean stopped;

    public ProviderStateListener(int ticks) {
        this.ticks = ticks;
    }

    public void onStateChanged() {
        // Once the count reaches ticks, every further change runs onTick; with ticks 3, the third,
        // fourth and so on.
        if (!stopped && ++count >= ticks) {
            onTick();
        }
    }

    public void restart() {
        // Only restart resets the count; stop keeps it.
        count = 0;
        stopped = false;
    }

    public void stop() {
        stopped = true;
    }

    public abstract void onTick();
}
