package unnamed;

import java.util.Hashtable;

/**
 * One reading of the platform source: coordinates, course, speed (NaN when unknown), the kind of
 * source and extras such as "satellites" and the NMEA sentences.
 */
public class LocationReading {
    /** The kind of a network fix. */
    public static final int NETWORK = 131072;
    /** The kind of a satellite fix measured on the device. */
    public static final int SATELLITE = 65537;

    private final Coordinates coordinates;
    private final float course;
    private final float speed;
    private final int sourceType;
    /**
     * Must not be null, or getExtra throws.
     */
    private final Hashtable extras;

    public LocationReading(Coordinates coordinates, float course, float speed, int sourceType, Hashtable extras) {
        this.coordinates = coordinates;
        this.course = course;
        this.speed = speed;
        this.sourceType = sourceType;
        this.extras = extras;
    }

    public Coordinates getCoordinates() {
        return coordinates;
    }

    public float getCourse() {
        return course;
    }

    /**
     * NaN when unknown; test it with Float.isNaN, since NaN == NaN is false.
     */
    public float getSpeed() {
        return speed;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getExtra(String key) {
        // A missing key gives null; a value that isn't a String throws ClassCastException.
        return (String) extras.get(key);
    }

    public boolean isValid() {
        // A null coordinates value makes the reading invalid instead of throwing.
        return coordinates != null && coordinates.isValid();
    }
}
