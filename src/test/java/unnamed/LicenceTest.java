package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.apps.navBrowser.NavBrowserTestRunner;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Licences as the running program asks for them: the licence server and the app store refuse.
 */
@RunWith(NavBrowserTestRunner.class)
public class LicenceTest {
    NavBrowser browser;
    org.robolectric.android.controller.ActivityController<NavBrowser> controller;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(NavBrowser.class).setup();
        browser = controller.get();
        // The licence state is reset after the activity is set up.
        LicenseManager.reset();
    }

    static String shownText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // An empty string when no dialog is showing lets waitFor keep polling.
        return dialog != null && dialog.isShowing() ? String.valueOf(shadowOf(dialog).getMessage()) : "";
    }

    @Test
    public void aCodeEnteredIsRefusedVisiblyAndNoLicenceIsStored() throws Exception {
        // what "Lizenzeingabe" sends on save
        LicenseManager.getInstance().requestLicenseByCode("ABCD1234");
        MapListTest.waitFor(() -> shownText().contains("0136 Keine Lizenz gefunden!"));
        // A refused code leaves no record file and no base licence.
        assertFalse(new File(browser.getFilesDir(), "A0001.rs").exists());
        assertNull(LicenseManager.getInstance().findRecords(null));
        assertFalse(LicenseManager.getInstance().hasBaseLicense());

        // a licence file in the app folder is read at the next start and refused: this one is cut short
        java.io.FileWriter w = new java.io.FileWriter(new File(browser.getFilesDir(), LicenseManager.LICENSE_FILE));
        // 32 hex digits, 16 bytes, which is too short to be a licence.
        w.write("00112233445566778899AABBCCDDEEFF\n");
        w.close();
        // A second activity starts the program again, which reads the licence file.
        Robolectric.buildActivity(NavBrowser.class).setup();
        MapListTest.waitFor(() -> {
            // Closing the logger first puts what it wrote into navlog.txt before the file is read.
            Logger.close();
            String log = new String(java.nio.file.Files.readAllBytes(new File(browser.getFilesDir(), "navlog.txt").toPath()));
            return log.contains("Fehler beim Lizenz Importieren!");
        });
        assertNull(LicenseManager.getInstance().findRecords(null));
    }

    @Test
    public void theShopListsPricesAndABuyEndsUnpaidWithoutALicence() throws Exception {
        // what "Jetzt freischalten?" answered with yes does
        LicenseManager.getInstance().requestLicense(LicenseApi.PRO_3D);
        // the product of the asked licence comes first under "Freischalten:", then the others
        MapListTest.waitFor(() -> App.getDisplay().getCurrent() instanceof ProductListScreen
                && ((ProductListScreen) App.getDisplay().getCurrent()).size() == 9);
        ProductListScreen list = (ProductListScreen) App.getDisplay().getCurrent();
        assertEquals("Freischalten:", list.getString(0));
        assertEquals(ProductCatalog.getInstance().getProducts()[0].name, list.getString(1));
        list.setSelectedIndex(1, true);
        list.commandAction(list.selectCommand, list);
        MapListTest.waitFor(() -> App.getDisplay().getCurrent() instanceof ProductDetailView);
        ProductDetailView details = (ProductDetailView) App.getDisplay().getCurrent();

        // the button "Kaufen"
        ((android.view.ViewGroup) ((ButtonItem) details.get(3)).getChildAt(2)).getChildAt(0).performClick();
        MapListTest.waitFor(() -> shownText().contains("Bezahlung fehlgeschlagen!\n\"unpaid\""));
        assertFalse(new File(browser.getFilesDir(), "A0001.rs").exists());
        assertTrue(details.getLayout() == null);
    }

    /** A map of three OSM levels around Zürich, with a red tile on the finest. */
    static void writeLevels(String folder) throws Exception {
        File dir = new File(MapStorage.getPath(), folder);
        new File(dir, "2/536").mkdirs();
        java.io.FileWriter w = new java.io.FileWriter(new File(dir, MapStorage.DESCRIPTOR));
        // Each level's width is 256 · 2^zoom: zoom 8 gives 65536, zoom 10 gives 262144.
        w.write("name=" + folder + "\nposition=47.37,8.54\nlevels=3\n"
                + "level0.projection=OSM,8\nlevel0.width=65536\nlevel0.height=65536\n"
                + "level1.projection=OSM,9\nlevel1.width=131072\nlevel1.height=131072\n"
                + "level2.projection=OSM,10\nlevel2.width=262144\nlevel2.height=262144\n");
        w.close();
        android.graphics.Bitmap tile = android.graphics.Bitmap.createBitmap(256, 256, android.graphics.Bitmap.Config.ARGB_8888);
        tile.eraseColor(android.graphics.Color.RED);
        // Tile 536/358 of zoom 10 holds 47.37, 8.54: x = 188.54/360 · 1024 ≈ 536.3.
        java.io.FileOutputStream out = new java.io.FileOutputStream(new File(dir, "2/536/358.png"));
        tile.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** The colour beside the centre of the map's finest level, after the tiles had time to load. */
    int finestLevelColour(String name) throws Exception {
        MapListTest.open(browser, name);
        MapCanvas map = browser.mainScreen;
        // the key '5' (Zoom(+) by default) down to the finest level
        while (map.getMode() < 2) {
            final int level = map.getMode() + 1;
            browser.gui.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_5));
            MapListTest.waitFor(() -> map.getMode() == level);
        }
        int[] px = map.tileSource.getMap().toPixel(new GeoPoint(47.37, 8.54, 0));
        int[] screen = map.tileSource.toScreen(px[0], px[1]);
        // The tile loads in the background. After about 5 s the colour found then is returned, red
        // or not.
        for (int i = 0; i < 100 && MapDrawTest.pixel(map, screen[0] + 20, screen[1] + 20) != android.graphics.Color.RED; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return MapDrawTest.pixel(map, screen[0] + 20, screen[1] + 20);
    }

    @Test
    public void theFinestLevelsOfAMapShowWhileTheTrialRunsAndThenNeedTheProLicenceUnlessTheMapIsOpen() throws Exception {
        writeLevels("gipfel");
        writeLevels("OpenGipfel");
        // a map that declares the Pro licence is checked against it
        writeLevels("pro");
        StringBuilder id = new StringBuilder("license=");
        // The content id up to its first zero, two hex digits per entry.
        for (int i = 0; LicenseApi.PRO_3D.contentId[i] != 0; i++) {
            id.append(String.format("%02x", LicenseApi.PRO_3D.contentId[i]));
        }
        // Append mode adds the licence line after the levels already written.
        java.io.FileWriter w = new java.io.FileWriter(new File(MapStorage.getPath(), "pro/" + MapStorage.DESCRIPTOR), true);
        w.write(id + "\n");
        w.close();
        assertEquals(android.graphics.Color.RED, finestLevelColour("gipfel"));
        // the time used is kept when the app pauses, and a resume with the trial used up ends it
        controller.pause();
        // While the app pauses, the stored time starts with "p". After a resume that ends the
        // trial, it starts with "c".
        assertTrue(Properties.getInstance().get("PTIME").startsWith("p"));
        // This stored time counts as the trial used up.
        Properties.getInstance().set("PTIME", "p1200000");
        controller.resume();
        assertTrue(Properties.getInstance().get("PTIME").startsWith("c"));
        assertTrue(finestLevelColour("gipfel") != android.graphics.Color.RED);
        assertTrue(finestLevelColour("pro") != android.graphics.Color.RED);
        // The map named OpenGipfel is open, so it keeps its finest level without the licence.
        assertEquals(android.graphics.Color.RED, finestLevelColour("OpenGipfel"));
    }
}
