/*
 * Tests location input: fixes handed to Robolectric's shadow LocationManager, or NMEA lines read
 * from receiver.nmea, reach the LocationProvider's listeners as DataMessages and move the map's
 * lastTile. Each test adds its own listener that collects non-null fixes in a Vector and then
 * polls that vector. The first test also checks the provider's state, the altitude adjustment from
 * the properties, the track overlay, the colour of the position dot and that stopGps ends GPS. The
 * second checks the satellite count from the NMEA data on the fix and in the info bar.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.apps.navBrowser.NavBrowserTestRunner;

import java.io.FileWriter;
import java.time.Duration;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Fixes from the platform's sources to the listeners of the position layer.
 */
@RunWith(NavBrowserTestRunner.class)
public class PositionTest {

    /** Fix i of a walk north, 111 m and 10 m up each, two seconds after the last one. */
    static Location walk(int i) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(47.37 + i * 0.001);
        fix.setLongitude(8.54);
        fix.setAltitude(400 + i * 10);
        fix.setAccuracy(10);
        fix.setSpeed(1.5F);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    /** Hands the location to the platform and waits until the TaskExecutor brought it to the listener. */
    static DataMessage simulate(LocationManager lm, Location location, Vector fixes) throws InterruptedException {
        // The vector is cleared first, so lastElement below is a fix from this call and not an
        // earlier one.
        fixes.removeAllElements();
        shadowOf(lm).simulateLocation(location);
        // Up to 100 rounds of 50 ms, about five seconds; each round runs the main looper so that
        // delivery posted there happens.
        for (int i = 0; i < 100 && fixes.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // Fails here instead of returning an old fix when nothing arrived in time.
        assertFalse(fixes.isEmpty());
        return (DataMessage) fixes.lastElement();
    }

    @Test
    public void platformFixReachesTheListenersAndTheMapAndGpsSwitchesOff() throws Exception {
        NavBrowser browser = Robolectric.buildActivity(NavBrowser.class).setup().get();
        MapListTest.writeMap("alpen", "Alpen", 47.37, 8.54);
        MapListTest.open(browser, "Alpen");
        LocationManager lm = (LocationManager) browser.getSystemService(Context.LOCATION_SERVICE);
        final Vector fixes = new Vector();
        browser.startGps();
        // Only non-null fixes are collected, because the callback can also be given null.
        LocationProvider.instance.addLocationListener(new LocationListener() {
            public void onProviderUpdate(LocationProvider provider, DataMessage fix) {
                if (fix != null) fixes.addElement(fix);
            }

            public int getPriority() {
                return 0;
            }
        });
        assertTrue(browser.isGpsStarted());

        Location network = new Location(LocationManager.NETWORK_PROVIDER);
        network.setLatitude(47.37);
        network.setLongitude(8.54);
        network.setAccuracy(30);
        network.setTime(System.currentTimeMillis());
        DataMessage fix = simulate(lm, network, fixes);
        assertEquals(47.37, fix.getPosition().getLatitude(), 1e-6);
        assertEquals(8.54, fix.getPosition().getLongitude(), 1e-6);
        // A fix from the network provider is marked NETWORK as its source.
        assertEquals(LocationReading.NETWORK, fix.getSourceType());
        // a network fix is state 4, "Position mit Netzwerk"; a satellite fix is state 1
        assertEquals(4, LocationProvider.instance.getState());
        // A network fix alone does not count as a GPS fix.
        assertFalse(browser.hasGpsFix());

        // A copy of the network fix, keeping its time and accuracy, is moved to 47.38 at 400 m and
        // marked as coming from GPS.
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
        assertTrue(browser.hasGpsFix());
        // on the map: the "Spur" keeps the fix while nothing is recorded, and the position's dot
        MapListTest.waitFor(() -> browser.mainScreen.lastTile != null && Math.abs(browser.mainScreen.lastTile.getLatitude() - 47.38) < 1e-4);
        assertTrue(browser.mainScreen.trackOverlay.getTrack().getPoints().size() > 0);
        // The dot is sampled 3 px right of the fix's screen point; only the RGB part is compared,
        // and either of two blue shades passes.
        int[] xy = browser.mainScreen.tileSource.toScreen(browser.mainScreen.lastTile);
        int dot = MapDrawTest.pixel(browser.mainScreen, xy[0] + 3, xy[1]) & 0xFFFFFF;
        assertTrue(Integer.toHexString(dot), dot == 0x0060FF || dot == 0x003090);

        browser.stopGps();
        assertFalse(browser.isGpsStarted());
    }

    @Test
    public void nmeaFromTheReceiverGivesAFixWithItsSatellitesThatReachesTheMap() throws Exception {
        NavBrowser browser = Robolectric.buildActivity(NavBrowser.class).setup().get();
        // The map is centred at 47.3/8.5, away from the NMEA position, so the move of lastTile to
        // 47.37 shows the fix arrived.
        MapListTest.writeMap("alpen", "Alpen", 47.3, 8.5);
        MapListTest.open(browser, "Alpen");
        FileWriter receiver = new FileWriter(browser.getFilesDir() + "/receiver.nmea");
        // GGA gives 07 satellites; both sentences give 4722.200 N and 00832.400 E in degrees and
        // minutes, so 47 + 22.2/60 = 47.37 and 8 + 32.4/60 = 8.54.
        for (int i = 0; i < 20; i++) {
            receiver.write("$GPGGA,120000.00,4722.200,N,00832.400,E,1,07,1.2,420.0,M,48.0,M,,*6D\n"
                    + "$GPRMC,120000.00,A,4722.200,N,00832.400,E,3.0,90.0,121226,,,A*6F\n");
        }
        receiver.close();
        // type 1 is the receiver on its serial or Bluetooth link
        Vector fixes = new Vector();
        LocationProvider.createProvider(1).startDefault(0);
        LocationProvider.instance.addLocationListener(new LocationListener() {
            public void onProviderUpdate(LocationProvider provider, DataMessage fix) {
                if (fix != null) fixes.addElement(fix);
            }

            public int getPriority() {
                return 0;
            }
        });
        // Polls for up to about five seconds; unlike simulate, it does not run the main looper.
        for (int i = 0; i < 100 && fixes.isEmpty(); i++) {
            Thread.sleep(50);
        }
        // firstElement throws if no fix came in time.
        DataMessage fix = (DataMessage) fixes.firstElement();
        assertEquals(7, fix.getSatellites());
        assertEquals(47.37, fix.getPosition().getLatitude(), 1e-6);
        assertEquals(8.54, fix.getPosition().getLongitude(), 1e-6);
        // The 1e-6 tolerance needs lastTile to be the NMEA position itself.
        MapListTest.waitFor(() -> browser.mainScreen.lastTile != null
                && Math.abs(browser.mainScreen.lastTile.getLatitude() - 47.37) < 1e-6);
        // and the info bar's satellite level
        MapListTest.waitFor(() -> browser.gui.gpsLayer.getSatellite() != null);
        // The info bar's layer shows the same seven satellites as the fix.
        assertEquals(7, browser.gui.gpsLayer.getSatellite().getSatellites());
        browser.stopGps();
    }
}
