/*
 * Drives the map screen's tools and menus with synthetic touches and key events, then checks which
 * screen, setting or view state each one leaves. Every test starts a fresh activity with the map
 * named Alpen opened, so the tool buttons and the hot menu act on a loaded map. Touches go to
 * browser.gui and the looper is idled after each one; slower effects are awaited with
 * MapListTest.waitFor. A hidden tool bar takes one tap to appear before its buttons take a press,
 * which press and tap both account for.
 */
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

    /**
     * Sends one event at the centre of the rectangle, so using a button's bounds keeps the touch
     * inside that button whatever the layout.
     */
    void touch(int action, Rect r) {
        long now = SystemClock.uptimeMillis();
        browser.gui.dispatchTouchEvent(MotionEvent.obtain(now, now, action, r.centerX(), r.centerY(), 0));
        ShadowLooper.idleMainLooper();
    }

    /** A tap that brings up the tool bar, then the button's press. */
    void press(ToolButton button) {
        // The last down has no matching up, so the button stays held until the caller releases it;
        // the position button's test relies on that hold.
        touch(MotionEvent.ACTION_DOWN, button.bounds);
        touch(MotionEvent.ACTION_UP, button.bounds);
        touch(MotionEvent.ACTION_DOWN, button.bounds);
    }

    @Test
    public void holdingThePositionButtonSwitchesTheGpsOnAndOff() throws Exception {
        assertFalse(browser.isGpsStarted());
        press(MapGuiLayer.posButton);
        MapListTest.waitFor(() -> browser.isGpsStarted());
        // Releasing the held position button brings up a dialog, which the test dismisses before
        // starting a second activity.
        touch(MotionEvent.ACTION_UP, MapGuiLayer.posButton.bounds);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // GPS that was on connects again at the next start
        LocationProvider.instance.stop();
        // With the provider stopped by hand, GPS running after this setup comes from the start
        // itself, not from the earlier press.
        NavBrowser again = Robolectric.buildActivity(NavBrowser.class).setup().get();
        MapListTest.waitFor(() -> again.isGpsStarted());
        press(MapGuiLayer.posButton);
        // A second hold of the position button switches GPS off, as isGpsStarted then reports.
        MapListTest.waitFor(() -> !browser.isGpsStarted());
        touch(MotionEvent.ACTION_UP, MapGuiLayer.posButton.bounds);
    }

    /** A finger's tap at that point of the map screen. */
    static void tapAt(NavBrowser browser, int x, int y) {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            browser.gui.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
            ShadowLooper.idleMainLooper();
        }
    }

    /** The compass opens the hot menu; then its entry of that id (1 Track, 2 Karten, 3 Einstellungen, 4 Optionen). */
    static void hotMenu(NavBrowser browser, int id) {
        // The compass sits in the top right corner; a tap 10 pixels in from the right and from the
        // top opens the hot menu.
        tapAt(browser, browser.gui.getWidth() - 10, 10);
        // Entries are 56 pixels tall and hidden ones take no row, so the row is the count of
        // visible entries before the id; with entries 1 and 2 visible, id 3 is row 2 and is tapped
        // at y = 2 * 56 + 28 = 140.
        int row = 0;
        for (int i = 1; i < id; i++) {
            row += browser.gui.getMenu().getEntry(i).isVisible() ? 1 : 0;
        }
        tapAt(browser, 50, row * 56 + 28);
    }

    @Test
    public void theHotMenuKeepsAnOpenedMenuWhoseEntriesAreAllInReach() throws Exception {
        hotMenu(browser, 1);
        assertTrue(browser.gui.getMenu().isVisible());
        Menu menu = browser.getMainMenu();
        // The entry must be present, since the search runs down from the last index until the
        // title matches.
        int index = menu.lastIndex();
        while (!menu.getItem(index).title.equals("Befehle/Tasten")) {
            index--;
        }
        // The entry lies past the first rows, so reaching it shows that the menu's rows shrink to
        // fit.
        assertTrue(index > 5);
        // Rows are 56 pixels tall unless all entries would not fit in the height less 56; with a
        // height of 800 and 20 entries, (800 - 56) / 20 = 37 pixels per row, and the tap lands at
        // index * 37 + 18.
        int row = Math.min(56, (browser.gui.getHeight() - 56) / (menu.lastIndex() + 1));
        tapAt(browser, 150, index * row + row / 2);
        assertTrue(App.getDisplay().getCurrent() instanceof KeyAssignMenu);

        // "Einstellungen" offers every settings group; the Track group opens through the track manager
        App.showMenu();
        hotMenu(browser, 3);
        // The second row of the settings list, at y = 56 + 28, is the group the test expects to
        // open under the title Track.
        tapAt(browser, 150, 56 + 28);
        MapListTest.waitFor(() -> App.getDisplay().getCurrent() instanceof SettingsScreen);
        assertEquals("Track", ((Form) App.getDisplay().getCurrent()).getTitle());
        // The Track form holds one item per key that getKeys(2) returns.
        assertEquals(Properties.getInstance().getKeys(2).size(), ((Form) App.getDisplay().getCurrent()).size());
    }

    @Test
    public void theStatisticsButtonShowsTheOverlayWhoseValuesAndProfileTheOptionsOpen() throws Exception {
        // Holding and then releasing the statistics button starts the command layer.
        press(MapGuiLayer.statButton);
        touch(MotionEvent.ACTION_UP, MapGuiLayer.statButton.bounds);
        assertTrue(browser.gui.commandLayer.isRunning());
        // the tool bar over the bars keeps its taps: a second tap switches the statistics off
        touch(MotionEvent.ACTION_DOWN, MapGuiLayer.statButton.bounds);
        touch(MotionEvent.ACTION_UP, MapGuiLayer.statButton.bounds);
        assertFalse(browser.gui.commandLayer.isRunning());

        // "Optionen" of the hot menu
        OptionsForm options = browser.options;
        // The options form held in browser.options is the one the hot menu shows; it is checked
        // again at the end to show that opening a group does not replace it.
        hotMenu(browser, 4);
        assertSame(options, App.getDisplay().getCurrent());
        // Selecting an entry and firing the select command acts as the user's choice would.
        options.setSelectedIndex(0, true);
        options.commandAction(options.selectCommand, options);
        ShadowLooper.idleMainLooper();
        assertTrue(App.getDisplay().getCurrent() instanceof ActivityChoiceScreen);
        assertEquals("Statistik-Werte", ((Form) App.getDisplay().getCurrent()).getTitle());

        // The choice screen replaced the options, so they are put back directly before the second
        // entry is chosen.
        App.getDisplay().setCurrent(options);
        options.setSelectedIndex(1, true);
        options.commandAction(options.selectCommand, options);
        MapListTest.waitFor(() -> App.getDisplay().getCurrent() instanceof SettingsScreen);
        // The settings form holds one item per key that getKeys(512) returns.
        assertEquals(Properties.getInstance().getKeys(512).size(), ((Form) App.getDisplay().getCurrent()).size());
        assertSame(options, browser.options);
    }

    void tap(ToolButton button) {
        // When the tool bar is hidden, the first tap only brings it up, and the second is the
        // button's press.
        if (!browser.gui.toolBar.isVisible()) {
            touch(MotionEvent.ACTION_DOWN, button.bounds);
            touch(MotionEvent.ACTION_UP, button.bounds);
        }
        touch(MotionEvent.ACTION_DOWN, button.bounds);
        touch(MotionEvent.ACTION_UP, button.bounds);
    }

    /**
     * Works like MapDrawTest.pixel but keeps the whole image, so two drawings can be compared with
     * sameAs.
     */
    static android.graphics.Bitmap drawing(MapCanvas map) {
        android.graphics.Bitmap image = android.graphics.Bitmap.createBitmap(BlinkState.width, BlinkState.height,
                android.graphics.Bitmap.Config.ARGB_8888);
        map.draw(new android.graphics.Canvas(image));
        return image;
    }

    @Test
    public void eachToolButtonSetsItsStateAndTheKeyActionsChangeTheMap() throws Exception {
        MapCanvas map = browser.mainScreen;
        // the key-assignable actions: crosshair, trail and rotation
        int x = BlinkState.width / 2, y = BlinkState.height / 2;
        // A centre pixel other than 0, which is fully transparent, shows the map has drawn
        // something before the first image is taken.
        MapListTest.waitFor(() -> MapDrawTest.pixel(map, x, y) != 0);
        android.graphics.Bitmap crossed = drawing(map);
        browser.gui.execute(browser.gui.crosshairAction);
        // The crosshair action must change the drawing; the wait allows for the redraw.
        MapListTest.waitFor(() -> !crossed.sameAs(drawing(map)));
        // Starting from 2, one track action sets auto track mode to 0.
        Properties.getInstance().set("auto track mode", "2");
        browser.gui.execute(browser.gui.trackAction);
        assertEquals(0, Properties.getInstance().getInt("auto track mode"));
        browser.gui.execute(browser.gui.rotateAction);
        // One rotate action gives a heading of 90.
        assertEquals(90, map.heading);

        // without VFP the 3D button tilts the map in perspective
        android.graphics.Bitmap flat = drawing(map);
        // The first tap turns perspective on and changes the drawing; the second tap turns it off
        // again.
        tap(MapGuiLayer.button3d);
        assertTrue(App.perspectiveMode);
        assertFalse(flat.sameAs(drawing(map)));
        tap(MapGuiLayer.button3d);
        assertFalse(App.perspectiveMode);
        // the same map stays on screen
        MapListTest.waitFor(() -> map.isMapReady() && !map.isLoading());
        assertEquals("Alpen", map.getCurrentTarget().name);
        assertFalse(App.getDisplay().getCurrent() instanceof MapListView);

        // a map with elevations (flag 16) brings the drawing tools
        MapListTest.writeMap("relief", "Relief", 47.37, 8.54);
        java.io.FileWriter w = new java.io.FileWriter(new java.io.File(MapStorage.getPath(), "relief/" + MapStorage.DESCRIPTOR), true);
        w.write("flags=16\n");
        w.close();
        browser.openMap(new LayeredMap(new java.io.File(MapStorage.getPath(), "relief").getPath()), null, false);
        // The summit button appears only once the relief map is loaded, so the test waits for
        // both.
        MapListTest.waitFor(() -> MapGuiLayer.summitButton.isVisible() && map.isMapReady());
        tap(MapGuiLayer.summitButton);
        // Each following tap is checked through the map's option values and the other buttons'
        // states. The summit and slope buttons exclude each other, and the shadow button deselects
        // slope.
        assertEquals(2, map.getOption(1));
        assertFalse(MapGuiLayer.slopeButton.isEnabled());
        tap(MapGuiLayer.summitButton);
        assertTrue(MapGuiLayer.slopeButton.isEnabled());
        tap(MapGuiLayer.slopeButton);
        assertEquals(1, map.getOption(1000));
        tap(MapGuiLayer.shadowButton);
        assertEquals(2, map.getOption(1000));
        assertFalse(MapGuiLayer.slopeButton.isSelected());
        tap(MapGuiLayer.sensorButton);
        assertEquals(0, map.getOption(1));

        // with "prop_3d_notsupported" the 3D button shows the map on screen in 3D (its renderer
        // is native and not here); Back shows the 2D map again
        Properties.getInstance().set("prop_3d_notsupported", "true");
        tap(MapGuiLayer.button3d);
        tap(MapGuiLayer.button3d);
        android.view.ViewGroup content = browser.findViewById(android.R.id.content);
        assertSame(browser.glMap, content.getChildAt(0));
        // Back removes the GL view and clears glMap; idling lets that change finish before the
        // check.
        browser.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(browser.glMap == null && !(content.getChildAt(0) instanceof fendelor.map.GLMapView));
        // the 3D button shows unselected, so one press opens 3D again
        assertFalse(MapGuiLayer.button3d.isSelected());
        // The next tap waits until the 2D map is ready and loaded.
        MapListTest.waitFor(() -> map.isMapReady() && !map.isLoading());
        tap(MapGuiLayer.button3d);
        assertSame(browser.glMap, content.getChildAt(0));
    }

    @Test
    public void theThreeDButtonShownSelectedByAReliefMapLeavesAMapOnScreen() throws Exception {
        MapListTest.writeMap("relief", "Relief", 47.37, 8.54);
        java.io.FileWriter w = new java.io.FileWriter(new java.io.File(MapStorage.getPath(), "relief/" + MapStorage.DESCRIPTOR), true);
        w.write("flags=16\n");
        w.close();
        browser.openMap(new LayeredMap(new java.io.File(MapStorage.getPath(), "relief").getPath()), null, false);
        // Opening a map with flag 16 shows the 3D button selected; the wait covers both that and
        // the map load.
        MapListTest.waitFor(() -> MapGuiLayer.button3d.isSelected() && browser.mainScreen.isMapReady());
        // no map remembered by 3D yet: a map covering the centre opens, and no map list
        tap(MapGuiLayer.button3d);
        MapListTest.waitFor(() -> browser.mainScreen.isMapReady() && !browser.mainScreen.isLoading());
        // The map screen, not a map list, is the current display afterwards.
        assertSame(browser.mainScreen, App.getDisplay().getCurrent());
    }

    @Test
    public void theSoftKeyOpensTheMenuAndFireRunsItsFirstEntry() throws Exception {
        // The back key opens the menu; down and then centre runs the chosen entry, whose screen
        // sets the activity title to Track auswählen.
        browser.gui.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(browser.gui.getMenu().isVisible());
        browser.gui.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_DOWN));
        browser.gui.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_CENTER));
        MapListTest.waitFor(() -> "Track auswählen".equals(String.valueOf(browser.getTitle())));
    }
}
