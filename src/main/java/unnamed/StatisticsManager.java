package unnamed;

/**
 * The statistics of a tour, computed from the fixes while running.
 */
public interface StatisticsManager {
    void addListener(StatisticsObserver observer);

    boolean isActive();

    /** Starts; true when values of an earlier run remain, which the user may reset. */
    boolean start(Object source);

    void stop(Object source);

    /**
     * Group 2 holds the values; enable and disable take their ids, counted from 1.
     */
    StatisticItem[] getItems(int group);

    String[] getLabels(int group);

    /** Whether each value of group 2 is shown. */
    boolean[] getEnabledStates();

    void enable(int id);

    void disable(int id);

    /**
     * The item of that id, with current values.
     */
    StatisticItem getStatistic(int id);

    /** An object that the statistics follow, as an open track. */
    void add(Object source);

    void remove(Object source);

    void clear();
}
