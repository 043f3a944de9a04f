/*
 * Robolectric tests that feed simulated GPS fixes through the LocationManager and read the values
 * of the StatisticsManagerImpl singleton. A listener added after the statistics collects every
 * fix, so PositionTest.simulate can wait until each one has gone through. The first test starts
 * the statistics directly and stops them before the third fix, to show that only fixes taken while
 * started count. The second starts them through the overlay marker, which first asks whether to
 * reset old values, then checks that statistic 9 grows with running time and with body weight.
 * Both tests change the singletons StatisticsStore and Properties, which are shared with other
 * tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.apps.navBrowser.NavBrowserTestRunner;

import java.time.Duration;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The statistics of a run from the fixes that come while it is started.
 */
@RunWith(NavBrowserTestRunner.class)
public class StatisticsTest {

    @Test
    public void aRunCountsDistanceAndAscentOnlyWhileStarted() throws Exception {
        NavBrowser browser = Robolectric.buildActivity(NavBrowser.class).setup().get();
        LocationManager lm = (LocationManager) browser.getSystemService(Context.LOCATION_SERVICE);
        browser.startGps();
        // Clears values left in the singleton store by earlier tests, so the totals come from
        // these fixes alone.
        StatisticsStore.getInstance().reset();
        Properties.getInstance().set("alt_filter", "0");
        final Vector fixes = new Vector();
        StatisticsManager statistics = StatisticsManagerImpl.getInstance();
        statistics.start(null);
        // registered after the statistics, so it hears each fix after them
        LocationProvider.instance.addLocationListener(new LocationListener() {
            public void onProviderUpdate(LocationProvider provider, DataMessage fix) {
                if (fix != null) fixes.addElement(fix);
            }

            public int getPriority() {
                return 0;
            }
        });
        // Fixes 0 and 1 arrive while the statistics run. Stop comes before fix 2, so only the one
        // step from fix 0 to fix 1 may count.
        for (int i = 0; i < 3; i++) {
            if (i == 2) {
                statistics.stop(null);
            }
            Location fix = PositionTest.walk(i);
            PositionTest.simulate(lm, fix, fixes);
        }
        assertFalse(statistics.isActive());
        // 0.001 degrees of latitude are 111 m; the fix after the stop counts no more
        assertEquals(111, statistics.getStatistic(2).getValue(), 1);
        // Statistic 7 must come from that same single counted step, giving 10.
        assertEquals(10, statistics.getStatistic(7).getValue());
        // The 111 m show as text starting with "0.11", so the text gives kilometres.
        assertTrue(statistics.getStatistic(2).getValueText().startsWith("0.11"));
    }

    @Test
    public void theOverlayResetsTheValuesAndAHeavierWalkerBurnsMore() throws Exception {
        NavBrowser browser = Robolectric.buildActivity(NavBrowser.class).setup().get();
        LocationManager lm = (LocationManager) browser.getSystemService(Context.LOCATION_SERVICE);
        browser.startGps();
        StatisticsManager statistics = StatisticsManagerImpl.getInstance();
        // A non-zero distance leaves old values in the store, which makes the start ask about a
        // reset.
        StatisticsStore.getInstance().distance = 500;
        // the overlay's start: old values are there, so it asks to reset them
        browser.gui.commandLayer.onMarkerPressed(2);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // Answering yes must both reset and start: the run is active and distance statistic 2 is
        // back to 0.
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(statistics.isActive());
        assertEquals(0, statistics.getStatistic(2).getValue());

        final Vector fixes = new Vector();
        LocationProvider.instance.addLocationListener(new LocationListener() {
            public void onProviderUpdate(LocationProvider provider, DataMessage fix) {
                if (fix != null) fixes.addElement(fix);
            }

            public int getPriority() {
                return 0;
            }
        });
        int[] kcal = new int[2];
        for (int i = 0; i < 2; i++) {
            // an hour of walking, then a fix
            StatisticsStore.getInstance().runningSince -= 3600000;
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(47.37);
            // Each fix is 0.001 degrees of longitude east of the one before, so the walker moves
            // between the two readings.
            fix.setLongitude(8.54 + i * 0.001);
            fix.setAccuracy(10);
            fix.setSpeed(1.5F);
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            fix.setTime(System.currentTimeMillis());
            PositionTest.simulate(lm, fix, fixes);
            kcal[i] = statistics.getStatistic(9).getValue();
            // Set after the first reading, so only the second reading uses 95 kg.
            Properties.getInstance().set("Körpergewicht ( kg )", "95");
        }
        // two hours burn twice the basal rate of the first, and more for 20 kg more
        assertTrue(kcal[0] > 200);
        assertTrue(kcal[1] > 2 * kcal[0]);
        // Stopping and resetting keeps this run's state out of tests that use the same singletons
        // later.
        statistics.stop(null);
        StatisticsStore.getInstance().reset();
    }
}
