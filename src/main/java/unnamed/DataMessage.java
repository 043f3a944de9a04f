package unnamed;

/**
 * A position fix: the position with its accuracies, course, speed, quality, satellites and the
 * kind of source (131072 a network fix).
 */
public interface DataMessage {
    float getAccuracy();

    float getVerticalAccuracy();

    GeoPoint getPosition();

    boolean isValid();

    float getCourse();

    float getSpeed();

    /** 0 to 4 from poor to good, -1 without a fix. */
    int getQuality();

    /** The satellites in use, -1 when unknown. */
    int getSatellites();

    /**
     * Compare with 131072 to tell a network fix from the other kinds.
     */
    int getSourceType();
}
