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
        new File(dir, "0/536").mkdirs();
        FileWriter w = new FileWriter(new File(dir, MapStorage.DESCRIPTOR));
        w.write("name=" + name + "\ndescription=Test\nposition=" + lat + "," + lon + "\nlevels=1\n"
                + "level0.projection=OSM,10\nlevel0.width=262144\nlevel0.height=262144\n");
        w.close();
        w = new FileWriter(new File(dir, "0/536/358.png"));
        w.write(new char[2048]);
        w.close();
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    /** Chooses the command of that label in the options menu of the current screen. */
    static void choose(NavBrowser browser, String label) {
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

    MapListView showList() throws Exception {
        return showList(browser);
    }

    static MapListView showList(NavBrowser browser) throws Exception {
        browser.showMapList();
        waitFor(() -> App.getDisplay().getCurrent() instanceof MapListView
                && ((MapListView) App.getDisplay().getCurrent()).maps != null
                && ((MapListView) App.getDisplay().getCurrent()).size() == new File(MapStorage.getPath()).list().length);
        return (MapListView) App.getDisplay().getCurrent();
    }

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
        MapListView list = showList();
        assertEquals("Jura", list.getString(row(list, "Jura")));
        assertTrue(((MenuItem2) list.getItem(row(list, "Jura"))).text, ((MenuItem2) list.getItem(row(list, "Jura"))).text.startsWith("Test\nGröße 0."));

        open("Jura");
        assertEquals(47.1, browser.mainScreen.getCenter().getLatitude(), 0.01);
    }

    @Test
    public void aMapIsDeletedUnlessItIsOpen() throws Exception {
        open("Alpen");
        MapListView list = showList();
        list.setSelectedIndex(row(list, "Alpen"), true);
        choose(browser, "Karte löschen");
        ShadowLooper.idleMainLooper();
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(refusal.isShowing());
        assertTrue(new File(MapStorage.getPath(), "alpen").exists());

        refusal.dismiss();
        list = showList();
        list.setSelectedIndex(row(list, "Jura"), true);
        choose(browser, "Karte löschen");
        MapListView shown = list;
        waitFor(() -> !new File(MapStorage.getPath(), "jura").exists() && LayeredMap.findByName(shown.maps, "Jura") == null);
        assertTrue(LayeredMap.findByName(shown.maps, "Alpen") != null);
    }

    @Test
    public void netMapsBringTheServersGroupsWhichAreKept() throws Exception {
        File served = new File(browser.getFilesDir(), "server");
        served.mkdirs();
        FileWriter w = new FileWriter(new File(served, "groups.txt"));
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
            assertTrue(Properties.getInstance().get("maps_group"), Properties.getInstance().get("maps_group").startsWith("Schweiz,"));
        } finally {
            server.stop();
        }
    }
}
