package unnamed;

/**
 * The platform's GPS switches: enabled in the system settings, allowed for the app, and whether a
 * position could be determined; and the requests for high accuracy and background use.
 */
public interface FlagSet {
    boolean isGpsEnabled();

    boolean isPositionAllowed();

    /**
     * True means no position could be found, the opposite sense of the two above.
     */
    boolean isPositionUnknown();

    boolean setHighAccuracy(boolean highAccuracy);

    boolean setBackgroundMode(boolean background);
}
