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
        FileWriter w = new FileWriter(new File(browser.getFilesDir(), "places.txt"));
        w.write("Zürich;47.3769;8.5417\nWinterthur;47.4988;8.7237\nBern;46.948;7.4474\n");
        w.close();

        Menu menu = browser.getMainMenu();
        for (int i = 0; i <= menu.lastIndex(); i++) {
            if (menu.getItem(i).title.equals("Ortsuche")) {
                menu.choose(i);
            }
        }
        LocationSearch search = (LocationSearch) App.getDisplay().getCurrent();
        ((ContentItem) search.get(0)).setText2("winter");
        MapListTest.choose(browser, "Suche");
        MapListTest.waitFor(() -> App.getDisplay().getCurrent() == search.resultList);
        assertEquals(1, search.resultList.size());
        assertEquals("Winterthur", search.resultList.getString(0));
        assertEquals("[19km]", ((MenuItem2) search.resultList.getItem(0)).text);

        // choosing it centres the map there
        search.resultList.setSelectedIndex(0, true);
        search.commandAction(search.resultList.selectCommand, search.resultList);
        MapListTest.waitFor(() -> Math.abs(browser.mainScreen.getCenter().getLatitude() - 47.4988) < 0.001);

        search.showScreen();
        ((ContentItem) search.get(0)).setText2("Genf");
        MapListTest.choose(browser, "Suche");
        MapListTest.waitFor(() -> App.getDisplay().getCurrent() == search.resultList);
        assertTrue(search.resultList.getString(0).startsWith("Keine Treffer'Genf'"));
    }
}
