/*
 * One shared instance listens to LocationProvider.instance while started and folds each valid fix
 * into StatisticsStore under the store's lock. update then copies the store into the nine items of
 * group 2 as whole metres, tenths of km/h and kcal, and it copies the fix count into the counter.
 * start and stop bracket the running time in the store. Observers get tick after each fix.
 */
package unnamed;

import java.util.Vector;

/**
 * The statistics from the fixes while running: time, distance, speeds, altitude, ascent, descent
 * and the calories that the profile of Settings burns at that pace. Spikes of the speed are
 * dropped by the threshold filter of the movement type.
 */
public class StatisticsManagerImpl implements StatisticsManager, LocationListener {
    /**
     * Created on the first getInstance call.
     */
    private static StatisticsManagerImpl instance;

    /**
     * Each id equals its array index plus one, which enable, disable and getStatistic rely on.
     */
    private final StatisticItem[] values = {new StatisticItem(1, "Zeit", 1), new StatisticItem(2, "Distanz", 2),
            new StatisticItem(3, "Geschwindigkeit", 3), new StatisticItem(4, "Ø Geschwindigkeit", 3),
            new StatisticItem(5, "Max. Geschwindigkeit", 3), new StatisticItem(6, "Höhe", 4),
            new StatisticItem(7, "Aufstieg", 4), new StatisticItem(8, "Abstieg", 4), new StatisticItem(9, "Kalorien", 5)};
    private final StatusStatistic status = new StatusStatistic();
    private final CounterStatistic counter = new CounterStatistic();
    /**
     * Holds one flag per item of values, in the same order. Max speed and descent start hidden.
     */
    private final boolean[] enabled = {true, true, true, true, false, true, true, false, true};
    private final Vector observers = new Vector();
    private final Vector sources = new Vector();
    private final ThresholdFilter speedFilter = new ThresholdFilter();

    public static StatisticsManager getInstance() {
        if (instance == null) {
            instance = new StatisticsManagerImpl();
        }
        return instance;
    }

    /** The movement of the chosen activity: walking for "Wandern", biking for "Biken". */
    public MovementType getMovementType() {
        // Settings.activity 0 gives movement type 1, and 1 gives type 2.
        return new MovementType(Settings.getInstance().activity + 1);
    }

    public void addListener(StatisticsObserver observer) {
        observers.addElement(observer);
    }

    public boolean isActive() {
        return status.value == 1;
    }

    public boolean start(Object source) {
        StatisticsStore store = StatisticsStore.getInstance();
        // This is read before anything changes: a counted fix or any accumulated time means an
        // earlier run left values.
        boolean old = store.fixes > 0 || store.seconds() > 0;
        status.value = 1;
        // Only the start time is set, and elapsed keeps the earlier runs, so seconds() adds both.
        store.runningSince = System.currentTimeMillis();
        if (LocationProvider.instance != null) {
            LocationProvider.instance.addLocationListener(this);
        }
        return old;
    }

    public void stop(Object source) {
        StatisticsStore store = StatisticsStore.getInstance();
        status.value = 0;
        // This run's time is folded into elapsed before runningSince is cleared, so seconds()
        // stays right while stopped.
        store.elapsed += System.currentTimeMillis() - store.runningSince;
        store.runningSince = 0;
        if (LocationProvider.instance != null) {
            LocationProvider.instance.removeLocationListener(this);
        }
        // Refreshes the items so they show the final time.
        update();
    }

    public StatisticItem[] getItems(int group) {
        // Any group other than 2 gives status and counter.
        return group == 2 ? values : new StatisticItem[]{status, counter};
    }

    public String[] getLabels(int group) {
        StatisticItem[] items = getItems(group);
        String[] labels = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            labels[i] = items[i].getLabel();
        }
        return labels;
    }

    public boolean[] getEnabledStates() {
        return enabled;
    }

    public void enable(int id) {
        // Ids 1 to 9 map to indices 0 to 8. Any other id throws ArrayIndexOutOfBoundsException.
        enabled[id - 1] = true;
    }

    public void disable(int id) {
        enabled[id - 1] = false;
    }

    public StatisticItem getStatistic(int id) {
        update();
        // The status and counter ids are checked first, and other ids index values. Every call
        // refreshes the items first.
        return id == StatusStatistic.ID ? status : id == CounterStatistic.ID ? counter : values[id - 1];
    }

    public void add(Object source) {
        sources.addElement(source);
    }

    public void remove(Object source) {
        sources.removeElement(source);
    }

    public void clear() {
        sources.removeAllElements();
    }

    /** A fix while running adds its distance, speed and altitude. */
    public void onProviderUpdate(LocationProvider provider, DataMessage fix) {
        // Fixes that arrive while stopped add nothing.
        if (fix == null || !fix.isValid() || !isActive()) {
            return;
        }
        StatisticsStore store = StatisticsStore.getInstance();
        synchronized (store) {
            GeoPoint p = fix.getPosition();
            if (store.last != null) {
                // Distance adds up from the previous fix, so the first fix only sets last.
                store.distance += p.distanceTo(store.last);
            }
            store.last = new GeoPoint(p);
            // A NaN speed counts as 0. The factor 3.6 turns metres per second into km/h, so 2.5
            // gives 9.
            float kmh = Float.isNaN(fix.getSpeed()) ? 0 : fix.getSpeed() * 3.6F;
            // When the filter flags a spike, the current and max speed keep their old values.
            if (!speedFilter.filterSpeed(kmh)) {
                store.speed = kmh;
                store.maxSpeed = Math.max(store.maxSpeed, kmh);
            }
            int alt = (int) p.getAltitude();
            // An altitude of 0 or below counts as missing, and -1 in the store means none yet, so
            // the first altitude only sets the base. For example, 500, then 520, then 510 adds 20
            // ascent and 10 descent.
            if (alt > 0) {
                if (store.altitude >= 0) {
                    store.ascent += Math.max(0, alt - store.altitude);
                    store.descent += Math.max(0, store.altitude - alt);
                }
                store.altitude = alt;
            }
            store.fixes++;
        }
        update();
        for (int i = 0; i < observers.size(); i++) {
            ((StatisticsObserver) observers.elementAt(i)).tick();
        }
    }

    public int getPriority() {
        return 1;
    }

    /** The values from the store; the calories are the profile's basal rate times the activity's factor. */
    private void update() {
        StatisticsStore store = StatisticsStore.getInstance();
        // The seconds are read once, so time, average speed and calories share the same count.
        int seconds = store.seconds();
        values[0].value = seconds;
        values[1].value = (int) store.distance;
        values[2].value = (int) (store.speed * 10);
        // Gives tenths of km/h, because metres per second times 36 equals that. For example, 1000
        // m in 360 s gives 100, shown as 10.0 km/h. Zero seconds gives 0 rather than dividing by
        // zero.
        values[3].value = seconds > 0 ? (int) (store.distance / seconds * 36) : 0;
        values[4].value = (int) (store.maxSpeed * 10);
        // The -1 marker for no altitude shows as 0.
        values[5].value = Math.max(0, store.altitude);
        values[6].value = store.ascent;
        values[7].value = store.descent;
        Settings s = Settings.getInstance();
        // Harris-Benedict daily basal kcal divided into hours. A 30-year-old male of 70 kg and 175
        // cm gets 1701.9 / 24 ≈ 70.9.
        double basalPerHour = (s.isMale ? 66.5 + 13.75 * s.weightKg + 5.003 * s.heightCm - 6.755 * s.age
                : 655.1 + 9.563 * s.weightKg + 1.850 * s.heightCm - 4.676 * s.age) / 24;
        double factor = s.activity == 0 ? 3.5 : 6.0;
        // With factor 3.5, one hour (3600 s) of that profile gives 70.9 × 3.5 ≈ 248 kcal.
        values[8].value = (int) (basalPerHour * factor * seconds / 3600);
        counter.value = store.fixes;
    }
}
