package unnamed;

/**
 * Passes a fix on to its consumer when the given time has passed or the given distance was
 * covered since the last one passed, and its accuracies are within the limits (0: no limit).
 */
public class TrackFilter implements LocationListener {
    private final LocationListener consumer;
    private final int minMillis;
    private final int minMeters;
    private final float maxAccuracy;
    private final float maxVerticalAccuracy;
    private GeoPoint last;
    private long lastTime;

    public TrackFilter(LocationListener consumer, int minMillis, int minMeters, float maxAccuracy, float maxVerticalAccuracy) {
        this.consumer = consumer;
        this.minMillis = minMillis;
        this.minMeters = minMeters;
        this.maxAccuracy = maxAccuracy;
        this.maxVerticalAccuracy = maxVerticalAccuracy;
    }

    public TrackFilter(LocationListener consumer, int minMillis, int minMeters) {
        this(consumer, minMillis, minMeters, 0, 0);
    }

    @Override
    public void onProviderUpdate(LocationProvider provider, DataMessage fix) {
        // Rejected fixes leave last and lastTime alone, so they never restart the interval.
        if (fix == null || !fix.isValid()
                || (maxAccuracy > 0 && fix.getAccuracy() > maxAccuracy)
                || (maxVerticalAccuracy > 0 && fix.getVerticalAccuracy() > maxVerticalAccuracy)) {
            return;
        }
        // Wall-clock time: setting the clock back delays the time condition.
        long now = System.currentTimeMillis();
        // Either condition lets the fix pass; the first valid fix always does, and with minMillis
        // 0 every valid one.
        if (last == null || now - lastTime >= minMillis || fix.getPosition().distanceTo(last) >= minMeters) {
            last = new GeoPoint(fix.getPosition());
            lastTime = now;
            consumer.onProviderUpdate(provider, fix);
        }
    }

    @Override
    public int getPriority() {
        // Keeps the consumer's priority.
        return consumer.getPriority();
    }
}
