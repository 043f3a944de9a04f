/*
 * Projects degrees onto spherical Mercator metres with the sphere radius R.
 */
package unnamed;

/**
 * Places positions on the spherical Mercator plane.
 */
public class PointFactory {
    private static final double R = 6378137.0;

    public static MapPoint create(int zoom, float latitude, float longitude) {
        double phi = Math.toRadians(latitude);
        // y = R·ln(tan(π/4 + φ/2)); at the equator φ = 0 gives ln(1) = 0.
        return new MapPoint(zoom, R * Math.toRadians(longitude), R * Math.log(Math.tan(Math.PI / 4 + phi / 2)));
    }
}
