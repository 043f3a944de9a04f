/*
 * Listens, when enabled and such a sensor exists, to the platform's orientation sensor at UI rate,
 * and keeps its latest azimuth as whole degrees. The last made instance is the one getInstance
 * returns.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import javax.microedition.midlet.MIDlet;

/**
 * The compass of the device: its azimuth while enabled.
 */
public class CompassConfig implements SensorEventListener {
    private static CompassConfig instance;
    private final boolean enabled;
    private int azimuth;

    public CompassConfig(int mode, boolean enabled, int minDelay, int maxDelay) {
        this.enabled = enabled;
        // Each new instance replaces the one that getInstance returns.
        instance = this;
        SensorManager sm = (SensorManager) MIDlet.a().getSystemService(Context.SENSOR_SERVICE);
        // Without a sensor manager or orientation sensor nothing is registered and the azimuth
        // stays 0.
        Sensor sensor = sm != null ? sm.getDefaultSensor(Sensor.TYPE_ORIENTATION) : null;
        if (enabled && sensor != null) {
            sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public static CompassConfig getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** The azimuth in degrees. */
    public int getOrientation() {
        return azimuth;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The first value is the azimuth; the cast truncates, so 359.7 becomes 359.
        azimuth = (int) event.values[0];
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
