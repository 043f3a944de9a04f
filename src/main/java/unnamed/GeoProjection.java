package unnamed;

/**
 * Geographic coordinates as the plane (plate carrée): longitude is x, latitude is y.
 */
public class GeoProjection extends Projection {
    /**
     * Calibrates after super(sections) has run, so calibration sees these sections.
     */
    public GeoProjection(String[] parts, ReferenceSection[] sections) {
        super(sections);
        calibrate();
    }

    @Override
    protected double[] forward(double latitude, double longitude) {
        // x comes first: forward(47, 11) gives {11, 47}.
        return new double[]{longitude, latitude};
    }

    @Override
    protected double[] inverse(double x, double y) {
        // Swaps back to {latitude, longitude}, the order forward takes.
        return new double[]{y, x};
    }
}
