package unnamed;

/**
 * The sums of the statistics since their last reset.
 */
public class StatisticsStore {
    private static final StatisticsStore instance = new StatisticsStore();

    /** Milliseconds of the runs before the current one. */
    long elapsed;
    /** When the current run started, 0 while stopped. */
    long runningSince;
    double distance;
    float maxSpeed;
    float speed;
    GeoPoint last;
    /**
     * -1 means no altitude yet; StatisticsManagerImpl then skips ascent and descent.
     */
    int altitude = -1;
    int ascent;
    int descent;
    int fixes;

    public static StatisticsStore getInstance() {
        return instance;
    }

    public synchronized void reset() {
        elapsed = 0;
        // A reset while running restarts the current run from now, so the time starts again at 0.
        // While stopped, runningSince stays 0.
        runningSince = runningSince != 0 ? System.currentTimeMillis() : 0;
        distance = 0;
        maxSpeed = 0;
        speed = 0;
        last = null;
        altitude = -1;
        ascent = 0;
        descent = 0;
        fixes = 0;
    }

    /** The running time in seconds. */
    synchronized int seconds() {
        // Earlier runs plus the current one, cut to whole seconds: 2999 ms gives 2.
        return (int) ((elapsed + (runningSince != 0 ? System.currentTimeMillis() - runningSince : 0)) / 1000);
    }
}
