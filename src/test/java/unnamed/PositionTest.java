package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.apps.navBrowser.NavBrowserTestRunner;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * Fixes from the platform's sources to the listeners of the position layer.
 */
@RunWith(NavBrowserTestRunner.class)
public class PositionTest {

    /** Hands the location to the platform and waits until the TaskExecutor brought it to the listener. */
    static DataMessage simulate(LocationManager lm, Location location, Vector fixes) throws InterruptedException {
        fixes.removeAllElements();
        shadowOf(lm).simulateLocation(location);
        for (int i = 0; i < 100 && fixes.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertFalse(fixes.isEmpty());
        return (DataMessage) fixes.lastElement();
    }

    @Test
    public void platformFixReachesTheListenersAndGpsSwitchesOff() throws Exception {
        NavBrowser browser = Robolectric.buildActivity(NavBrowser.class).setup().get();
        LocationManager lm = (LocationManager) browser.getSystemService(Context.LOCATION_SERVICE);
        final Vector fixes = new Vector();
        browser.resume();
        LocationProvider.instance.addTouchListener(new LocationListener() {
            public void onProviderUpdate(LocationProvider provider, DataMessage fix) {
                if (fix != null) fixes.addElement(fix);
            }

            public int getPriority() {
                return 0;
            }
        });
        assertTrue(browser.isRunning());

        Location network = new Location(LocationManager.NETWORK_PROVIDER);
        network.setLatitude(47.37);
        network.setLongitude(8.54);
        network.setAccuracy(30);
        network.setTime(System.currentTimeMillis());
        DataMessage fix = simulate(lm, network, fixes);
        assertEquals(47.37, fix.getPosition().getLatitude(), 1e-6);
        assertEquals(8.54, fix.getPosition().getLongitude(), 1e-6);
        assertEquals(LocationReading.NETWORK, fix.getSourceType());
        // a network fix is state 4, "Position mit Netzwerk"; a satellite fix is state 1
        assertEquals(4, LocationProvider.instance.getState());
        assertFalse(browser.isAvailable());

        Location gps = new Location(network);
        gps.setProvider(LocationManager.GPS_PROVIDER);
        gps.setLatitude(47.38);
        gps.setAltitude(400);
        // the GPS settings: no altitude filter, "alt_adjustment" corrects the next fix's altitude
        Properties.getInstance().set("alt_filter", "0");
        Properties.getInstance().set("alt_adjustment", "50");
        fix = simulate(lm, gps, fixes);
        assertEquals(47.38, fix.getPosition().getLatitude(), 1e-6);
        assertEquals(450, fix.getPosition().getAltitude(), 1);
        assertTrue(browser.isAvailable());

        browser.update();
        assertFalse(browser.isRunning());
    }
}
