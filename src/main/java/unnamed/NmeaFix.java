/*
 * Carries one parsed fix for the location provider. Position, accuracies, course and speed come
 * through setters, while satellites and quality are written straight into package fields. A fix is
 * valid only with a position and a quality above zero.
 */
package unnamed;

/**
 * A fix read from NMEA sentences; the platform's fix can fill in its position, course, speed and
 * accuracy.
 */
public class NmeaFix implements DataMessage {
    private GeoPoint position;
    private float accuracy;
    private float verticalAccuracy;
    /**
     * NaN until a sentence reports course or speed.
     */
    private float course = Float.NaN;
    private float speed = Float.NaN;
    /**
     * -1 when no satellite count was given.
     */
    int satellites = -1;
    /** The GGA fix quality: 0 none, 1 GPS, 2 differential. */
    int quality;

    public NmeaFix(GeoPoint position) {
        this.position = position;
    }

    public void setPosition(GeoPoint position) {
        this.position = position;
    }

    public void setCourse(float course) {
        this.course = course;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        // Speed is also stored in the position, so a later setPosition replaces the point without
        // it.
        if (position != null) {
            position.setSpeed(speed);
        }
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    void setVerticalAccuracy(float verticalAccuracy) {
        this.verticalAccuracy = verticalAccuracy;
    }

    @Override
    public float getAccuracy() {
        return accuracy;
    }

    @Override
    public float getVerticalAccuracy() {
        return verticalAccuracy;
    }

    @Override
    public GeoPoint getPosition() {
        return position;
    }

    @Override
    public boolean isValid() {
        return position != null && quality > 0;
    }

    @Override
    public float getCourse() {
        return course;
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    /** 4 with five or more satellites, down to 1 with fewer than three; -1 without a fix. */
    @Override
    public int getQuality() {
        if (!isValid()) {
            return -1;
        }
        // An unknown count of -1 also gives 1; four satellites give 3, three give 2.
        return satellites > 4 ? 4 : satellites > 3 ? 3 : satellites > 2 ? 2 : 1;
    }

    @Override
    public int getSatellites() {
        return satellites;
    }

    @Override
    public int getSourceType() {
        return LocationReading.SATELLITE;
    }

    @Override
    public String toString() {
        return "NMEA " + position + ";sat=" + satellites + ";speed=" + speed + ";course=" + course;
    }
}
