/*
 * Tests the place search in the map's menu: a places.txt in the files directory is the local
 * index, with one name;latitude;longitude line per place. The LocationSearch form is filled
 * through its first ContentItem, "Suche" runs the search, and each check waits until resultList is
 * the current screen. The second test covers choosing a storage at the first start,
 * MapSelectHandler's database choice, and opening a point that lies on a map other than the open
 * one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.apps.navBrowser.NavBrowserTestRunner;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * "Ortsuche" from the map's menu over a place index of three names.
 */
@RunWith(NavBrowserTestRunner.class)
public class PlaceSearchTest {

    @Test
    public void aPlaceFoundShowsItsDistanceAndOpensOnTheMapAndNoMatchIsSaid() throws Exception {
        NavBrowser browser = Robolectric.buildActivity(NavBrowser.class).setup().get();
        MapListTest.writeMap("alpen", "Alpen", 47.37, 8.54);
        MapListTest.open(browser, "Alpen");
        // Beside the three towns, twenty "Dorf" places are written for the paging case below.
        FileWriter w = new FileWriter(new File(browser.getFilesDir(), "places.txt"));
        w.write("Zürich;47.3769;8.5417\nWinterthur;47.4988;8.7237\nBern;46.948;7.4474\n");
        for (int i = 10; i < 30; i++) {
            // i from 10 to 29 gives lines from "Dorf 10;47.10;8.5" to "Dorf 29;47.29;8.5".
            w.write("Dorf " + i + ";47." + i + ";8.5\n");
        }
        w.close();

        MapListTest.chooseEntry(browser, "Ortsuche");
        LocationSearch search = (LocationSearch) App.getDisplay().getCurrent();
        ((ContentItem) search.get(0)).setText("winter");
        MapListTest.choose(browser, "Suche");
        MapListTest.waitFor(() -> App.getDisplay().getCurrent() == search.resultList);
        assertEquals(1, search.resultList.size());
        assertEquals("Winterthur", search.resultList.getString(0));
        // The item's text is the distance from the map centre, 47.37/8.54, in whole kilometres;
        // the straight distance to Winterthur is about 19.9 km and shows as 19km, so the fraction
        // is dropped.
        assertEquals("[19km]", ((MenuItem2) search.resultList.getItem(0)).text);

        // choosing it centres the map there
        search.resultList.setSelectedIndex(0, true);
        // The search itself handles the result list's selectCommand and centres the map on the
        // chosen place.
        search.commandAction(search.resultList.selectCommand, search.resultList);
        MapListTest.waitFor(() -> Math.abs(browser.mainScreen.getCenter().getLatitude() - 47.4988) < 0.001);

        // showScreen goes back to the same form, so its field and choices are reused for the next
        // query.
        search.showScreen();
        ((ContentItem) search.get(0)).setText("Genf");
        MapListTest.choose(browser, "Suche");
        MapListTest.waitFor(() -> App.getDisplay().getCurrent() == search.resultList);
        // No match gives a single row that starts with the notice and the searched word.
        assertTrue(search.resultList.getString(0).startsWith("Keine Treffer'Genf'"));

        // 20 places: a page of 16, the next page, and back to the first one
        search.showScreen();
        ((ContentItem) search.get(0)).setText("dorf");
        MapListTest.choose(browser, "Suche");
        MapListTest.waitFor(() -> App.getDisplay().getCurrent() == search.resultList);
        // Twenty matches make a first page of Dorf 10 to Dorf 25; Dorf 26, the 17th place, sits at
        // row 1 of the next page, paging back brings Dorf 10 to row 0, and paging forward again
        // shows the same second page.
        for (String row : new String[] {"Vorblättern", "Zurückblättern", "Vorblättern"}) {
            search.resultList.setSelectedIndex(search.resultList.indexOf(row), true);
            search.commandAction(search.resultList.selectCommand, search.resultList);
            assertEquals(row.equals("Zurückblättern") ? "Dorf 10" : "Dorf 26", search.resultList.getString(row.equals("Zurückblättern") ? 0 : 1));
        }

        // the place server's index is a further directory; when it can't be reached that is said
        File served = new File(browser.getFilesDir(), "server/net");
        served.mkdirs();
        w = new FileWriter(new File(served, "places.txt"));
        w.write("Chur;46.8499;9.5329\n");
        w.close();
        LocalHttpServer server = new LocalHttpServer(served.getParentFile());
        // The "place server" property tells the search where the place server is.
        Properties.getInstance().set("place server", server.getUrl());
        MapListTest.chooseEntry(browser, "Ortsuche");
        search.locationChoice.setSelectedIndex(2, true);
        ((ContentItem) search.get(0)).setText("chur");
        MapListTest.choose(browser, "Suche");
        MapListTest.waitFor(() -> App.getDisplay().getCurrent() == search.resultList);
        assertEquals("Chur", search.resultList.getString(0));
        // After the server is stopped, the same query cannot connect, and the error shows as an
        // alert that starts with "Verbindungsfehler:".
        server.stop();
        search.showScreen();
        MapListTest.choose(browser, "Suche");
        MapListTest.waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("Verbindungsfehler:"));
    }

    @Test
    public void theDatabaseChoiceSwapsTheEntryToTheTopAndTheRouterOpensAPointOnItsMap() throws Exception {
        // two storages with map folders, the second with a routing database: the start asks
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Both storages get a navbr folder but only the external one gets routes.db, so the start
        // finds two candidates and shows a choice.
        new File(app.getFilesDir(), "navbr").mkdirs();
        String external = app.getExternalFilesDir(null) + "/";
        new File(external + "navbr").mkdirs();
        new File(external + "navbr/routes.db").createNewFile();
        NavBrowser browser = Robolectric.buildActivity(NavBrowser.class).setup().get();
        // Row 1 of the start's choice is the external storage, as the path assertion below
        // confirms.
        ItemList start = (ItemList) App.getDisplay().getCurrent();
        start.setSelectedIndex(1, true);
        MapListTest.choose(browser, "OK");
        assertEquals(external + "navbr/", MapStorage.getPath());
        // Choosing the storage also sets its routes.db as the "database" property.
        assertEquals(external + "navbr/routes.db", Properties.getInstance().get("database"));
        assertTrue(App.getDisplay().getCurrent() == browser.gui);

        String folder = browser.getFilesDir() + "/";
        // Entry a has no database; entry b names the database "routes" under folder b/.
        NavEntry[] entries = { new NavEntry(folder, null), new NavEntry(folder + "b/", "routes") };
        ItemList choice = new ItemList("Datenbank", 3);
        choice.append("a", null);
        choice.append("b", null);
        choice.setSelectedIndex(0, true);
        // the first entry has no database: the one of the other entry is chosen, under navbr/
        new MapSelectHandler(browser, entries).commandAction(Dialogs.okCommand, choice);
        assertEquals(folder + "navbr/routes", Properties.getInstance().get("database"));
        assertTrue(new File(folder + "navbr").isDirectory());
        choice.setSelectedIndex(1, true);
        new MapSelectHandler(browser, entries).commandAction(Dialogs.okCommand, choice);
        // Choosing b puts its entry at the top, so entries[0] now holds b's database "routes".
        assertEquals("routes", entries[0].database);

        // a point placed on another map than the open one opens that map there
        MapListTest.writeMap("alpen", "Alpen", 47.37, 8.54);
        MapListTest.writeMap("jura", "Jura", 47.1, 6.9);
        MapListTest.open(browser, "Alpen");
        // findMaps with the mask 0x7f lists the maps, and findByName picks Jura from them.
        MapSource jura = LayeredMap.findByName(LayeredMap.findMaps(0x7f), "Jura");
        // The point 47.12/6.95 belongs to Jura while Alpen is open, so placing it must switch the
        // map's target to Jura and centre it there.
        NmsListScreen.getInstance().placeEntry(jura, new NmsItem(0x8001, null, "0664", "hier", new GeoPoint(47.12, 6.95, 0)));
        MapListTest.waitFor(() -> browser.mainScreen.getCurrentTarget() == jura);
        assertEquals(47.12, browser.mainScreen.getCenter().getLatitude(), 0.001);
    }
}
