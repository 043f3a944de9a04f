package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * The platform position source (JSR-179 style) over Android's LocationManager: GPS fixes with the
 * NMEA sentences received since the last fix, and network fixes.
 */
public class cv implements FlagSet, android.location.LocationListener, OnNmeaMessageListener {
    private final LocationManager manager;
    private final String provider;
    private LocationCallback callback;
    private LocationReading reading;
    private final StringBuffer nmea = new StringBuffer();

    private cv(LocationManager manager, String provider) {
        this.manager = manager;
        this.provider = provider;
    }

    /** The source that meets the criteria, the GPS without them; null when there is none. */
    public static cv create(LocationCriteria criteria) {
        LocationManager lm = (LocationManager) MIDlet.a().getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        // Passing false to getBestProvider may choose a provider that is switched off. Without
        // criteria only the GPS is taken, and none if the device has no GPS.
        String provider = criteria != null ? lm.getBestProvider(criteria.criteria, false)
                : lm.getAllProviders().contains(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : null;
        return provider != null ? new cv(lm, provider) : null;
    }

    /**
     * Starts the readings every interval seconds to the callback, with the network's too; a null
     * callback stops them.
     */
    public void start(LocationCallback callback, int interval, int timeout, int maxAge) {
        try {
            // Both registrations are dropped first, so a repeated start never leaves this listener
            // registered twice, and a null callback leaves it with no updates at all.
            manager.removeUpdates(this);
            manager.removeNmeaListener(this);
            this.callback = callback;
            if (callback != null) {
                Looper looper = Looper.getMainLooper();
                // The interval is in seconds: 5 gives 5000 ms. A minimum distance of 0 means a fix
                // arrives each interval even when the device stands still.
                manager.requestLocationUpdates(provider, interval * 1000L, 0, this, looper);
                // The network source is added only beside another provider, so a network provider
                // is never requested twice.
                if (!provider.equals(LocationManager.NETWORK_PROVIDER)
                        && manager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                    manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, interval * 1000L, 0, this, looper);
                }
                // The sentences arrive on the main looper, like the fixes, and are collected until
                // the next fix takes them.
                manager.addNmeaListener(this, new Handler(looper));
            }
        } catch (SecurityException ex) {
            // Without the location permission the requests throw. The source then has no updates,
            // and the old ones are already removed.
            Logger.error("0005 location not allowed", ex);
        }
    }

    public LocationReading getReading() {
        return reading;
    }

    /** 1 while fixes come, 2 while there is none yet. */
    public int getStatus() {
        return reading != null ? 1 : 2;
    }

    /** Forgets the last reading and sentences. */
    public void refresh() {
        reading = null;
        nmea.setLength(0);
    }

    @Override
    public void onLocationChanged(Location l) {
        boolean network = LocationManager.NETWORK_PROVIDER.equals(l.getProvider());
        Hashtable extras = new Hashtable();
        Bundle b = l.getExtras();
        // The satellite count goes into the extras as a string, and only when the fix carries it.
        if (b != null && b.containsKey("satellites")) {
            extras.put("satellites", String.valueOf(b.getInt("satellites")));
        }
        // The sentences since the last fix go with this reading and the buffer starts empty for
        // the next one. The lock is the one the NMEA listener appends under.
        synchronized (nmea) {
            extras.put("application/X-jsr179-location-nmea", nmea.toString());
            nmea.setLength(0);
        }
        // A missing altitude becomes -1, and a missing accuracy becomes NaN.
        Coordinates c = new Coordinates(l.getLatitude(), l.getLongitude(), l.hasAltitude() ? (float) l.getAltitude() : -1.0F,
                l.hasAccuracy() ? l.getAccuracy() : Float.NaN, l.hasVerticalAccuracy() ? l.getVerticalAccuracyMeters() : Float.NaN);
        // Any fix that did not come from the network provider is reported as a satellite reading.
        reading = new LocationReading(c, l.hasBearing() ? l.getBearing() : Float.NaN, l.hasSpeed() ? l.getSpeed() : Float.NaN,
                network ? LocationReading.NETWORK : LocationReading.SATELLITE, extras);
        if (callback != null) {
            callback.onLocation(this, reading);
        }
    }

    @Override
    public void onNmeaMessage(String message, long timestamp) {
        synchronized (nmea) {
            // Trimming drops each sentence's line end, so the sentences follow one another
            // directly in the buffer.
            nmea.append(message.trim());
        }
    }

    @Override
    public void onProviderDisabled(String p) {
        // A provider switched off reaches the callback as a null reading.
        if (callback != null) {
            callback.onLocation(this, null);
        }
    }

    @Override
    public void onProviderEnabled(String p) {
    }

    /** GPS on in the system settings. */
    @Override
    public boolean isGpsEnabled() {
        return manager.isProviderEnabled(provider);
    }

    /** The app may use the position. */
    @Override
    public boolean isPositionAllowed() {
        return MIDlet.a().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** No position could be determined yet. */
    @Override
    public boolean isPositionUnknown() {
        return reading == null;
    }

    /** The platform chooses the accuracy itself: not supported. */
    @Override
    public boolean setHighAccuracy(boolean highAccuracy) {
        return false;
    }

    /** Not supported: the source runs as long as it is started. */
    @Override
    public boolean setBackgroundMode(boolean background) {
        return false;
    }
}
