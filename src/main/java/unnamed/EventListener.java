package unnamed;

/**
 * Hears numbered events with their data.
 */
public interface EventListener {
    /**
     * What data holds depends on the event number.
     */
    void onEvent(int event, Object data);
}
