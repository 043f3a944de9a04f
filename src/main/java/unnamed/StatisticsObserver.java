package unnamed;

/**
 * Hears of new statistics values.
 */
public interface StatisticsObserver {
    /**
     * Called after each fix accepted while running, once the values are updated.
     */
    void tick();
}
