package unnamed;

/**
 * The number of fixes that went into the statistics.
 */
public class CounterStatistic extends StatisticItem {
    public static final int ID = 101;

    public CounterStatistic() {
        // Registered under id 101 with the label "Positionen".
        super(ID, "Positionen", 0);
    }
}
