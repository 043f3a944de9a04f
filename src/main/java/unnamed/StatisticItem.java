package unnamed;

/**
 * A value of the statistics with its id and label; the text shows label and value.
 */
public class StatisticItem {
    private final int id;
    private final String label;
    /** The value in its unit's smallest step: seconds, metres, tenths of km/h, kcal, or a count. */
    int value;
    private final int kind;

    /** Kind 0 a count, 1 a time, 2 a distance, 3 a speed, 4 an altitude, 5 calories. */
    public StatisticItem(int id, String label, int kind) {
        this.id = id;
        this.label = label;
        this.kind = kind;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public int getValue() {
        return value;
    }

    /** The value as its unit shows it, as "1:05:30", "12.34 km" or "5.2 km/h". */
    public String getValueText() {
        switch (kind) {
            case 1:
                // 3930 s gives "1:05:30": hours are unpadded, and minutes and seconds are padded
                // to two digits.
                return value / 3600 + ":" + (value / 60 % 60 < 10 ? "0" : "") + value / 60 % 60 + ":" + (value % 60 < 10 ? "0" : "") + value % 60;
            case 2:
                // 12345 m gives "12.34 km": the remaining metres are cut to hundredths and padded
                // to two digits.
                return value / 1000 + "." + (value % 1000 / 10 < 10 ? "0" : "") + value % 1000 / 10 + " km";
            case 3:
                // Tenths of km/h: 52 gives "5.2 km/h".
                return value / 10 + "." + value % 10 + " km/h";
            case 4:
                return value + " m";
            case 5:
                return value + " kcal";
            default:
                return String.valueOf(value);
        }
    }

    public String getText() {
        return label + ": " + getValueText();
    }
}
