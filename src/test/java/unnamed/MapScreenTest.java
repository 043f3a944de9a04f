package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.apps.navBrowser.NavBrowserTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The tools over the map as a finger uses them, and the options of the map's menu.
 */
@RunWith(NavBrowserTestRunner.class)
public class MapScreenTest {
    NavBrowser browser;

    @Before
    public void start() throws Exception {
        browser = Robolectric.buildActivity(NavBrowser.class).setup().get();
        MapListTest.writeMap("alpen", "Alpen", 47.37, 8.54);
        MapListTest.open(browser, "Alpen");
    }

    void touch(int action, Rect r) {
        long now = SystemClock.uptimeMillis();
        browser.gui.dispatchTouchEvent(MotionEvent.obtain(now, now, action, r.centerX(), r.centerY(), 0));
        ShadowLooper.idleMainLooper();
    }

    /** A tap that brings up the tool bar, then the button's press. */
    void press(ToolButton button) {
        touch(MotionEvent.ACTION_DOWN, button.bounds);
        touch(MotionEvent.ACTION_UP, button.bounds);
        touch(MotionEvent.ACTION_DOWN, button.bounds);
    }

    @Test
    public void holdingThePositionButtonSwitchesTheGpsOnAndOff() throws Exception {
        assertFalse(browser.isRunning());
        press(MapGuiLayer.posButton);
        MapListTest.waitFor(() -> browser.isRunning());
        touch(MotionEvent.ACTION_UP, MapGuiLayer.posButton.bounds);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        press(MapGuiLayer.posButton);
        MapListTest.waitFor(() -> !browser.isRunning());
        touch(MotionEvent.ACTION_UP, MapGuiLayer.posButton.bounds);
    }

    @Test
    public void theStatisticsButtonShowsTheOverlayWhoseValuesAndProfileTheOptionsOpen() throws Exception {
        press(MapGuiLayer.statButton);
        touch(MotionEvent.ACTION_UP, MapGuiLayer.statButton.bounds);
        assertTrue(browser.gui.commandLayer.isRunning());

        OptionsForm options = browser.options;
        App.getDisplay().setCurrent(options);
        options.setSelectedIndex(0, true);
        options.commandAction(options.selectCommand, options);
        ShadowLooper.idleMainLooper();
        assertTrue(App.getDisplay().getCurrent() instanceof ActivityChoiceScreen);
        assertEquals("Statistik-Werte", ((Form) App.getDisplay().getCurrent()).getTitle());

        App.getDisplay().setCurrent(options);
        options.setSelectedIndex(1, true);
        options.commandAction(options.selectCommand, options);
        MapListTest.waitFor(() -> App.getDisplay().getCurrent() instanceof SettingsScreen);
        assertEquals(Properties.getInstance().getKeys(512).size(), ((Form) App.getDisplay().getCurrent()).size());
        assertSame(options, browser.options);
    }

    @Test
    public void aPlatformFixReachesTheMap() throws Exception {
        android.location.LocationManager lm = (android.location.LocationManager)
                browser.getSystemService(android.content.Context.LOCATION_SERVICE);
        browser.resume();
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(47.372);
        fix.setLongitude(8.545);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        org.robolectric.Shadows.shadowOf(lm).simulateLocation(fix);
        MapListTest.waitFor(() -> browser.mainScreen.lastTile != null
                && Math.abs(browser.mainScreen.lastTile.getLatitude() - 47.372) < 1e-4);
        assertTrue(browser.isAvailable());
    }
}
