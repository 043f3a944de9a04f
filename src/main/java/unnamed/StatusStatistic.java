package unnamed;

/**
 * Whether the statistics run: 1 running, 0 stopped.
 */
public class StatusStatistic extends StatisticItem {
    /**
     * Lies outside the value ids 1 to 9, so getStatistic can tell it apart.
     */
    public static final int ID = 100;

    public StatusStatistic() {
        super(ID, "Status", 0);
    }
}
