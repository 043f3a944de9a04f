package unnamed;

/**
 * A position in WGS84 degrees with an altitude in metres (-1 when unknown) and a validity.
 */
public class GeoPoint {
    /** The labels of the coordinate formats that the setting "coordinate format" chooses. */
    public static final String[] formats = {"Grad (47.12345)", "Grad Minuten (47°07.407')", "Grad Minuten Sekunden (47°07'24.4\")"};
    /** The chosen coordinate format. */
    public static int format;

    /**
     * Mean earth radius in metres, used by distanceTo.
     */
    private static final double EARTH_RADIUS = 6371000.0;

    private double latitude;
    private double longitude;
    private float altitude;
    private boolean valid;
    private float speed;
    private float count;

    public GeoPoint(double latitude, double longitude, float altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.valid = true;
    }

    /**
     * Latitude and longitude stay 0 here; only the altitude is marked unknown.
     */
    public GeoPoint(boolean valid) {
        this.valid = valid;
        this.altitude = -1.0F;
    }

    /** A point from texts in degrees, as "47.5" or "47:30:00". */
    public GeoPoint(String latitude, String longitude) {
        this(MathUtil.parseCoordinate(latitude), MathUtil.parseCoordinate(longitude), -1.0F);
    }

    /**
     * Copies only position, altitude and validity; speed and count stay 0.
     */
    public GeoPoint(GeoPoint other) {
        copyPosition(other);
    }

    /** Takes the position, altitude and validity of another point. */
    public void copyPosition(GeoPoint other) {
        latitude = other.latitude;
        longitude = other.longitude;
        altitude = other.altitude;
        valid = other.valid;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAltitude() {
        return altitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public boolean isValid() {
        return valid;
    }

    /** The speed in m/s that the position was measured at, 0 when unknown. */
    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        // NaN is stored as 0, the value for unknown.
        this.speed = Float.isNaN(speed) ? 0 : speed;
    }

    /** How many things a lookup found at the position. */
    public void setCount(float count) {
        this.count = count;
    }

    /** The position's coordinates, altitude and what was found there. */
    public String describe() {
        // The count is cut to a whole number; 0 or less adds no line.
        return toDetailString() + (count > 0 ? "\n" + (int) count + " Treffer" : "");
    }

    /** The great-circle distance in metres. */
    /** Whether the other point is elsewhere; null is elsewhere too. */
    public boolean differsFrom(GeoPoint other) {
        // Exact comparison: any difference counts, and altitude is ignored.
        return other == null || other.latitude != latitude || other.longitude != longitude;
    }

    /** Whether the other point is close enough, within 100 km, to follow on from this one. */
    public boolean isNear(GeoPoint other) {
        // other must not be null.
        return distanceTo(other) < 100000;
    }

    /** Whether this is a corner of a track's bounds, which needs a position. */
    public boolean isBoundary() {
        return isValid();
    }

    /** Moves this corner, the top left of a map, north-west to take the point in; true when it moved. */
    public boolean extendMin(GeoPoint p) {
        // Computed before the fields change: a corner at 48/7 and a point at 49/8 moves north only
        // and returns true.
        boolean changed = p.latitude > latitude || p.longitude < longitude;
        latitude = Math.max(latitude, p.latitude);
        longitude = Math.min(longitude, p.longitude);
        return changed;
    }

    /** Moves this corner, the bottom right of a map, south-east to take the point in; true when it moved. */
    public boolean extendMax(GeoPoint p) {
        // Computed before the fields change: a corner at 48/7 and a point at 47/6 moves south only
        // and returns true.
        boolean changed = p.latitude < latitude || p.longitude > longitude;
        latitude = Math.min(latitude, p.latitude);
        longitude = Math.max(longitude, p.longitude);
        return changed;
    }

    public double distanceTo(GeoPoint other) {
        double lat1 = Math.toRadians(latitude), lat2 = Math.toRadians(other.latitude);
        double dLat = lat2 - lat1, dLon = Math.toRadians(other.longitude - longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // Haversine formula; the cap keeps rounding from pushing asin past 1 into NaN. One degree
        // of latitude gives about 111 195 m.
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }

    /** The format index of a stored "coordinate format" value. */
    public static int parseFormat(String value) {
        try {
            int f = Integer.parseInt(value.trim());
            // Out-of-range numbers, non-numbers and null all give format 0.
            return f >= 0 && f < formats.length ? f : 0;
        } catch (Exception ex) {
            return 0;
        }
    }

    /** The coordinates in format 0, 1 or 2. */
    public String format(int f) {
        return formatDegrees(latitude, f, "N", "S") + " " + formatDegrees(longitude, f, "E", "W");
    }

    private static String formatDegrees(double value, int f, String positive, String negative) {
        // The hemisphere letter stands for the sign.
        String hemisphere = value < 0 ? negative : positive;
        double v = Math.abs(value);
        if (f == 0) {
            // Locale.US keeps a dot as the decimal sign on every device: -47.123456 gives
            // "S47.12346".
            return hemisphere + String.format(java.util.Locale.US, "%.5f", v);
        }
        int degrees = (int) v;
        // 47.12345 gives 47 degrees and 7.407 minutes.
        double minutes = (v - degrees) * 60;
        if (f == 1) {
            // Minutes are padded to two whole digits: 7.407 gives "07.407'".
            return hemisphere + degrees + "°" + String.format(java.util.Locale.US, "%06.3f'", minutes);
        }
        int whole = (int) minutes;
        // 7.407 minutes give 07' and 0.407 · 60 = 24.4".
        return hemisphere + degrees + "°" + String.format(java.util.Locale.US, "%02d'%04.1f\"", whole, (minutes - whole) * 60);
    }

    /** The coordinates in the chosen format. */
    public String toShortString() {
        return format(format);
    }

    /** The coordinates in the chosen format and the altitude. */
    public String toDetailString() {
        // -1 means unknown altitude; others are cut to whole metres.
        return toShortString() + (altitude != -1.0F ? "\n" + (int) altitude + " m" : "");
    }

    public String getLabel() {
        return toShortString();
    }

    @Override
    public String toString() {
        // Raw values, independent of the chosen format.
        return latitude + "," + longitude + "," + altitude;
    }
}
