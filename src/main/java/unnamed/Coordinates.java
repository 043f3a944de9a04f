package unnamed;

/**
 * A position as the platform measured it, with its horizontal and vertical accuracy in metres
 * (NaN when unknown).
 */
public class Coordinates extends GeoPoint {
    private final float accuracy;
    private final float verticalAccuracy;

    /**
     * Both accuracies may be NaN; NaN compares false with every number, so test them with isNaN.
     */
    public Coordinates(double latitude, double longitude, float altitude, float accuracy, float verticalAccuracy) {
        super(latitude, longitude, altitude);
        this.accuracy = accuracy;
        this.verticalAccuracy = verticalAccuracy;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public float getVerticalAccuracy() {
        return verticalAccuracy;
    }
}
