package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.apps.navBrowser.NavBrowserTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The map list "Karten" as the map screen opens it, over maps that the test writes to the store.
 */
@RunWith(NavBrowserTestRunner.class)
public class MapListTest {
    NavBrowser browser;

    @Before
    public void start() throws Exception {
        browser = Robolectric.buildActivity(NavBrowser.class).setup().get();
        writeMap("alpen", "Alpen", 47.37, 8.54);
        writeMap("jura", "Jura", 47.1, 6.9);
    }

    /** A map of one OSM level around the position, with one tile of 2 kB. */
    static void writeMap(String folder, String name, double lat, double lon) throws Exception {
        File dir = new File(MapStorage.getPath(), folder);
        // Zoom 10 is 262144 = 256 · 1024 pixels wide, and 536/358 is the tile under 47.37, 8.54.
        new File(dir, "0/536").mkdirs();
        FileWriter w = new FileWriter(new File(dir, MapStorage.DESCRIPTOR));
        w.write("name=" + name + "\ndescription=Test\nposition=" + lat + "," + lon + "\nlevels=1\n"
                + "level0.projection=OSM,10\nlevel0.width=262144\nlevel0.height=262144\n");
        w.close();
        w = new FileWriter(new File(dir, "0/536/358.png"));
        // 2048 NUL characters, one byte each in UTF-8, make 2 kB.
        w.write(new char[2048]);
        w.close();
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 100 rounds of 50 ms, about 5 s. The final assertion makes a timeout fail the test.
        for (int i = 0; i < 100 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    /** Chooses the command of that label in the options menu of the current screen. */
    static void choose(NavBrowser browser, String label) {
        // A fresh menu is filled by onPrepareOptionsMenu, as the system would fill it for the
        // current screen.
        RoboMenu menu = new RoboMenu(browser);
        browser.onPrepareOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (label.equals(item.getTitle().toString())) {
                browser.onOptionsItemSelected(item);
                return;
            }
        }
        throw new AssertionError(label + " fehlt");
    }

    /** Chooses the entry of that title in the map's menu. */
    static void chooseEntry(NavBrowser browser, String title) {
        Menu menu = browser.getMainMenu();
        // Every entry with that title is chosen. None found passes without an error.
        for (int i = 0; i <= menu.lastIndex(); i++) {
            if (menu.getItem(i).title.equals(title)) {
                menu.choose(i);
            }
        }
    }

    MapListView showList() throws Exception {
        return showList(browser);
    }

    static MapListView showList(NavBrowser browser) throws Exception {
        browser.showMapList();
        // The list is loaded once "Warten..." is gone and it has one row per folder in the store.
        waitFor(() -> App.getDisplay().getCurrent() instanceof MapListView
                && ((MapListView) App.getDisplay().getCurrent()).indexOf("Warten...") < 0
                && ((MapListView) App.getDisplay().getCurrent()).size() == new File(MapStorage.getPath()).listFiles(File::isDirectory).length);
        return (MapListView) App.getDisplay().getCurrent();
    }

    /**
     * Titles match exactly. A missing title fails the test.
     */
    static int row(MapListView list, String title) {
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(title)) {
                return i;
            }
        }
        throw new AssertionError(title + " fehlt");
    }

    void open(String title) throws Exception {
        open(browser, title);
    }

    /** Opens the map through the map list, as the map screen's menu does. */
    static void open(NavBrowser browser, String title) throws Exception {
        MapListView list = showList(browser);
        list.setSelectedIndex(row(list, title), true);
        choose(browser, "Auswahl");
        // the map opens in the background, then the list gives way to the map screen
        waitFor(() -> App.getDisplay().getCurrent() == browser.mainScreen);
        assertEquals(title, browser.mainScreen.getCurrentTarget().name);
    }

    @Test
    public void theListShowsTheMapsWithTheirSizesAndOpensTheChosenOne() throws Exception {
        CharSequence title = browser.getTitle();
        MapListView list = showList();
        assertEquals("Karten", browser.getTitle());
        assertEquals("Jura", list.getString(row(list, "Jura")));
        assertTrue(((MenuItem2) list.getItem(row(list, "Jura"))).text, ((MenuItem2) list.getItem(row(list, "Jura"))).text.startsWith("Test\nGröße 0."));

        // a map put into the store before the others: while the store is read no row is taken
        writeMap("aaa", "Alpha", 47.1, 6.9);
        browser.showMapList();
        // The list is shown before the store has been read, so its first row is "Warten...".
        MapListView loading = (MapListView) App.getDisplay().getCurrent();
        assertEquals("Warten...", loading.getString(0));
        // "Auswahl" on the waiting row takes no map and leaves the list open.
        choose(browser, "Auswahl");
        waitFor(() -> loading.indexOf("Warten...") < 0);
        loading.setSelectedIndex(row(loading, "Jura"), true);
        choose(browser, "Auswahl");
        waitFor(() -> App.getDisplay().getCurrent() == browser.mainScreen);
        assertEquals("Jura", browser.mainScreen.getCurrentTarget().name);
        assertEquals(47.1, browser.mainScreen.getCenter().getLatitude(), 0.01);
        // the map screen has the app's title again
        assertEquals(title, browser.getTitle());
    }

    @Test
    public void afterARestartTheMapsAreListedAndOpen() throws Exception {
        // a new process over a store read before: the stored hash is the store's, the registry empty
        Properties.getInstance().set("maps_hash", "" + LayeredMap.computeHash());
        java.lang.reflect.Field registry = LayeredMap.class.getDeclaredField("maps");
        registry.setAccessible(true);
        registry.set(null, new MapSource[0]);
        browser = Robolectric.buildActivity(NavBrowser.class).setup().get();
        open("Jura");
    }

    @Test
    public void aMapIsDeletedUnlessItIsOpen() throws Exception {
        open("Alpen");
        MapListView list = showList();
        // the open map stays refused after the maps are read again
        choose(browser, "Karten laden");
        MapListView loading = list;
        waitFor(() -> loading.indexOf("Warten...") < 0 && loading.indexOf("Alpen") >= 0);
        list.setSelectedIndex(row(list, "Alpen"), true);
        choose(browser, "Karte löschen");
        ShadowLooper.idleMainLooper();
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(refusal.isShowing());
        // The refusal leaves the map's folder in place.
        assertTrue(new File(MapStorage.getPath(), "alpen").exists());

        refusal.dismiss();
        list = showList();
        list.setSelectedIndex(row(list, "Jura"), true);
        choose(browser, "Karte löschen");
        MapListView shown = list;
        // Deletion runs in the background, so both the folder and the list entry are awaited.
        waitFor(() -> !new File(MapStorage.getPath(), "jura").exists() && LayeredMap.findByName(shown.maps, "Jura") == null);
        assertTrue(LayeredMap.findByName(shown.maps, "Alpen") != null);
    }

    @Test
    public void netMapsBringTheServersGroupsWhichAreKept() throws Exception {
        File served = new File(browser.getFilesDir(), "server");
        served.mkdirs();
        FileWriter w = new FileWriter(new File(served, "groups.txt"));
        // The group Schweiz with the maps Alpen and Jura.
        w.write("Schweiz,Alpen,Jura;");
        w.close();
        MapListView list = showList();
        LocalHttpServer server = new LocalHttpServer(served);
        try {
            Properties.getInstance().set("map server", server.getUrl());
            choose(browser, "Netz-Karten laden");
            // a group row comes before each of its maps
            waitFor(() -> list.indexOf("Schweiz") >= 0 && list.indexOf("Jura") > 0);
            assertEquals("Schweiz", list.getString(list.indexOf("Alpen") - 1));
            assertEquals("Schweiz", list.getString(list.indexOf("Jura") - 1));
            // The groups from the server are kept in the setting maps_group.
            assertTrue(Properties.getInstance().get("maps_group"), Properties.getInstance().get("maps_group").startsWith("Schweiz,"));
        } finally {
            // The server stops even when an assertion fails.
            server.stop();
        }
    }

    void drag(int x0, int y0, int x1, int y1) {
        long now = android.os.SystemClock.uptimeMillis();
        browser.mainScreen.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x0, y0, 0));
        // A move to the midpoint comes first, so the drag has two steps.
        browser.mainScreen.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        browser.mainScreen.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_MOVE, x1, y1, 0));
        browser.mainScreen.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, x1, y1, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The first entry of the menu that the area selection shows. */
    void save() {
        // Up, then centre, picks the first entry of the selection's menu.
        browser.gui.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_UP));
        browser.gui.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_CENTER));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void anAreaTooLargeIsRefusedAndASmallerOneLoadsOnlyItsMissingTiles() throws Exception {
        File dir = new File(MapStorage.getPath(), "OpenGebiet");
        dir.mkdirs();
        FileWriter w = new FileWriter(new File(dir, MapStorage.DESCRIPTOR));
        w.write("name=Gebiet\nflags=4\nposition=47.37,8.54\nlevels=1\n"
                + "level0.projection=OSM,7\nlevel0.width=32768\nlevel0.height=32768\n");
        w.close();
        // the server has the tiles around the position; the one under it is stored already
        File served = new File(browser.getFilesDir(), "server");
        for (int x = 60; x < 75; x++) {
            new File(served, "OpenGebiet/0/" + x).mkdirs();
            for (int y = 40; y < 50; y++) {
                w = new FileWriter(new File(served, "OpenGebiet/0/" + x + "/" + y + ".png"));
                w.write("server");
                w.close();
            }
        }
        int[] px = new LayeredMap(dir.getPath()).getMapSpec().toPixel(new GeoPoint(47.37, 8.54, 0));
        // The tile index is the pixel divided by 256.
        File stored = new File(dir, "0/" + px[0] / 256 + "/" + px[1] / 256 + ".png");
        stored.getParentFile().mkdirs();
        w = new FileWriter(stored);
        w.write("mine");
        w.close();
        LocalHttpServer server = new LocalHttpServer(served);
        try {
            Properties.getInstance().set("map server", server.getUrl());
            // "Karte vorladen" opens the map for choosing the area
            MapListView list = showList();
            list.setSelectedIndex(row(list, "Gebiet"), true);
            choose(browser, "Karte vorladen");
            waitFor(() -> App.getDisplay().getCurrent() == browser.mainScreen && browser.mainScreen.touchHandler.isActive());

            // the whole screen at this level is over 10 000 km²
            drag(2, 2, BlinkState.width - 2, BlinkState.height - 2);
            save();
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            // After the refusal the selection stays active for a smaller area.
            assertTrue(browser.mainScreen.touchHandler.isActive());

            int[] c = browser.mainScreen.tileSource.toScreen(px[0], px[1]);
            // A square of 40 by 40 pixels around the position.
            drag(c[0] - 20, c[1] - 20, c[0] + 20, c[1] + 20);
            save();
            waitFor(() -> App.getDisplay().getCurrent() instanceof MapDownloadDialog);
            assertEquals("Karten Download", ((Form) App.getDisplay().getCurrent()).getTitle());
            choose(browser, "Laden");
            waitFor(() -> !(App.getDisplay().getCurrent() instanceof MapDownloadDialog));
            // The tile already stored is not fetched again.
            assertEquals("mine", new String(java.nio.file.Files.readAllBytes(stored.toPath())));
            // A corner of the square falls in a tile beside the stored one. If the first corner
            // lands in the stored tile, the opposite corner is used.
            File fetched = new File(dir, "0/" + (px[0] - 20) / 256 + "/" + (px[1] - 20) / 256 + ".png");
            if (fetched.equals(stored)) {
                fetched = new File(dir, "0/" + (px[0] + 20) / 256 + "/" + (px[1] + 20) / 256 + ".png");
            }
            assertEquals("server", new String(java.nio.file.Files.readAllBytes(fetched.toPath())));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aNewMapStoreTakesTheMapsWhenTheQuestionIsAnsweredYes() throws Exception {
        String old = MapStorage.getPath();
        assertTrue(new File(old, ".nomedia").exists());
        // a new "Kartenverzeichnis" in the map settings of the hot menu
        File moved = new File(browser.getFilesDir(), "a folder whose path is longer than sixty-four characters");
        MapScreenTest.hotMenu(browser, 3);
        MapScreenTest.tapAt(browser, 150, 28);
        SettingsScreen settings = (SettingsScreen) App.getDisplay().getCurrent();
        // The field's index is the key's position among the keys of group 16.
        ItemView field = (ItemView) settings.get(Properties.getInstance().getKeys(16).indexOf("map store"));
        field.setText(moved.getPath());
        browser.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Answering yes moves the maps into the new store.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // the maps go into its "navbr/" folder
        waitFor(() -> new File(moved, "navbr/alpen/" + MapStorage.DESCRIPTOR).exists()
                && String.valueOf(org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("Neustart"));
        // The new store is the chosen folder plus "navbr/".
        assertEquals(moved.getPath() + "/navbr/", MapStorage.getPath());
        // The maps also stay in the old store.
        assertTrue(new File(old, "alpen/" + MapStorage.DESCRIPTOR).exists());
        // Setting the path back lets later tests find the maps where they were.
        NavBrowser.getMapStore(browser).setPath(old);
    }
}
