/*
 * Converts latitude and longitude in degrees to UTM easting and northing in metres and back, using
 * truncated series in powers of the eccentricity. The constructor fixes the zone's central
 * meridian before calibrate runs, and both directions measure longitude from that meridian.
 */
package unnamed;

/**
 * Universal Transverse Mercator on the WGS84 ellipsoid; the zone is "UTM,<zone>" or the zone of
 * the first reference point.
 */
public class UtmProjection extends Projection {
    private static final double A = 6378137.0;
    private static final double E2 = 0.00669438;
    private static final double K0 = 0.9996;

    private final double centralMeridian;

    public UtmProjection(String[] parts, ReferenceSection[] sections) {
        super(sections);
        // Without an explicit zone, the first reference point's longitude picks it: longitude 13.4
        // gives (193.4 / 6) = 32.2, truncated to 32, plus 1, so zone 33.
        int zone = parts != null && parts.length > 1 && parts[1].trim().length() > 0 ? Integer.parseInt(parts[1].trim())
                : (int) ((section.points[0].worldCoord.getLongitude() + 180) / 6) + 1;
        // Each zone is 6 degrees wide and centred 3 degrees past its western edge, so zone 33
        // gives 32 * 6 - 180 + 3 = 15 degrees.
        centralMeridian = Math.toRadians((zone - 1) * 6 - 180 + 3);
        calibrate();
    }

    /** Easting and northing in metres. */
    @Override
    protected double[] forward(double latitude, double longitude) {
        double phi = Math.toRadians(latitude);
        double ep2 = E2 / (1 - E2);
        // n is the radius of curvature across the meridian at phi, t is tan² phi, c is the second
        // eccentricity term, and a is the longitude offset from the central meridian scaled by cos
        // phi.
        double n = A / Math.sqrt(1 - E2 * Math.sin(phi) * Math.sin(phi));
        double t = Math.tan(phi) * Math.tan(phi);
        double c = ep2 * Math.cos(phi) * Math.cos(phi);
        double a = Math.cos(phi) * (Math.toRadians(longitude) - centralMeridian);
        // Meridian arc length from the equator to phi, in metres.
        double m = A * ((1 - E2 / 4 - 3 * E2 * E2 / 64 - 5 * E2 * E2 * E2 / 256) * phi
                - (3 * E2 / 8 + 3 * E2 * E2 / 32 + 45 * E2 * E2 * E2 / 1024) * Math.sin(2 * phi)
                + (15 * E2 * E2 / 256 + 45 * E2 * E2 * E2 / 1024) * Math.sin(4 * phi)
                - (35 * E2 * E2 * E2 / 3072) * Math.sin(6 * phi));
        // The 500 000 m false easting keeps x positive across the zone; on the central meridian a
        // is 0, so x is exactly 500 000.
        double x = K0 * n * (a + (1 - t + c) * a * a * a / 6 + (5 - 18 * t + t * t + 72 * c - 58 * ep2) * Math.pow(a, 5) / 120) + 500000.0;
        // No false northing is added, so points south of the equator get a negative y.
        double y = K0 * (m + n * Math.tan(phi) * (a * a / 2 + (5 - t + 9 * c + 4 * c * c) * Math.pow(a, 4) / 24
                + (61 - 58 * t + t * t + 600 * c - 330 * ep2) * Math.pow(a, 6) / 720));
        return new double[]{x, y};
    }

    /** Latitude and longitude of an easting and northing. */
    @Override
    protected double[] inverse(double x, double y) {
        double ep2 = E2 / (1 - E2);
        double e1 = (1 - Math.sqrt(1 - E2)) / (1 + Math.sqrt(1 - E2));
        // mu is the rectifying latitude of the arc length y / K0, and phi1 the footpoint latitude
        // whose arc length equals it.
        double mu = (y / K0) / (A * (1 - E2 / 4 - 3 * E2 * E2 / 64 - 5 * E2 * E2 * E2 / 256));
        double phi1 = mu + (3 * e1 / 2 - 27 * e1 * e1 * e1 / 32) * Math.sin(2 * mu)
                + (21 * e1 * e1 / 16 - 55 * Math.pow(e1, 4) / 32) * Math.sin(4 * mu)
                + (151 * e1 * e1 * e1 / 96) * Math.sin(6 * mu);
        double n1 = A / Math.sqrt(1 - E2 * Math.sin(phi1) * Math.sin(phi1));
        double t1 = Math.tan(phi1) * Math.tan(phi1);
        double c1 = ep2 * Math.cos(phi1) * Math.cos(phi1);
        double r1 = A * (1 - E2) / Math.pow(1 - E2 * Math.sin(phi1) * Math.sin(phi1), 1.5);
        // Removes the false easting and scales the offset by the footpoint's radius, so d is 0 on
        // the central meridian.
        double d = (x - 500000.0) / (n1 * K0);
        double lat = phi1 - (n1 * Math.tan(phi1) / r1) * (d * d / 2 - (5 + 3 * t1 + 10 * c1 - 4 * c1 * c1 - 9 * ep2) * Math.pow(d, 4) / 24
                + (61 + 90 * t1 + 298 * c1 + 45 * t1 * t1 - 252 * ep2 - 3 * c1 * c1) * Math.pow(d, 6) / 720);
        double lon = centralMeridian + (d - (1 + 2 * t1 + c1) * d * d * d / 6
                + (5 - 2 * c1 + 28 * t1 - 3 * c1 * c1 + 8 * ep2 + 24 * t1 * t1) * Math.pow(d, 5) / 120) / Math.cos(phi1);
        return new double[]{Math.toDegrees(lat), Math.toDegrees(lon)};
    }
}
