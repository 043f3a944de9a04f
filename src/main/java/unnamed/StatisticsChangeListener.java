package unnamed;

/**
 * Hears that the chosen statistics values changed.
 */
public interface StatisticsChangeListener {
    /**
     * Called when the chosen statistics values changed.
     */
    void start();
}
