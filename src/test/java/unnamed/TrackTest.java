/*
 * End-to-end Robolectric tests of track handling, driven through the program's menus, with
 * simulated fixes as input. The first test records four fixes and a described point from the menu
 * and saves them as a .trk file whose name carries the statistics. It then reopens the file in the
 * chooser over a map, checks the elevation page and its drawing, closes it and saves the same
 * track as GPX. The second test uses the chooser to delete, rename, copy and paste, adjust with
 * SRTM and add a root. Because the work is asynchronous, each step polls with MapListTest.waitFor
 * until the screen or file it needs appears. The helpers open, find and write are static so other
 * tests can use them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.apps.navBrowser.NavBrowserTestRunner;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * Tracks recorded from the fixes, saved and loaded again.
 */
@RunWith(NavBrowserTestRunner.class)
public class TrackTest {

    @Test
    public void aTrackRecordedFromTheMenuIsSavedAsTrkAndLoadedAgain() throws Exception {
        NavBrowser browser = Robolectric.buildActivity(NavBrowser.class).setup().get();
        LocationManager lm = (LocationManager) browser.getSystemService(Context.LOCATION_SERVICE);
        // fixes a second apart and 100 m from each other would count as speed spikes
        Properties.getInstance().set("use filter", "false");
        // A one-second interval makes every fix a point: four fixes give four points.
        Properties.getInstance().set("record intervall seconds", "1");
        // "Start Track" asks for the name, OK starts the recording
        browser.gui.onEvent("Start Track");
        ShadowLooper.idleMainLooper();
        // Start Track first shows ContinueTrackDialog, and recording begins only on its OK.
        assertTrue(App.getDisplay().getCurrent() instanceof ContinueTrackDialog);
        MapListTest.choose(browser, "OK");
        Track track = browser.getTrackRecorder().getCurrentTrack();
        for (int i = 0; i < 4; i++) {
            Location fix = PositionTest.walk(i);
            shadowOf(lm).simulateLocation(fix);
            final int n = i;
            // Each fix must become a point before the next is sent. n copies i because the lambda
            // needs an effectively final value.
            MapListTest.waitFor(() -> track.getPoints().size() > n);
        }

        // "Punkt hinzufügen" puts a described point into the recording
        MapListTest.chooseEntry(browser, "Punkt hinzufügen");
        // The add-point screen holds latitude, longitude and description as its items 0 to 2.
        Dialog2 point = (Dialog2) App.getDisplay().getCurrent();
        ((ContentItem) point.get(0)).setText("47.3715");
        ((ContentItem) point.get(1)).setText("8.5405");
        ((ContentItem) point.get(2)).setText("Brücke");
        MapListTest.choose(browser, "OK");
        // The described point is kept apart from the four track points, as the single waypoint.
        assertEquals(1, track.getWaypoints().size());

        // "Stop Track" saves it; the name carries the distance: 0.33 km
        browser.gui.onEvent("Stop Track");
        // Saving is asynchronous: the url gains the '#' statistics suffix, and the file must be
        // non-empty before it is read.
        MapListTest.waitFor(() -> track.getUrl().contains("#") && new File(track.getUrl()).length() > 0);
        // Read as ISO-8859-1, so the ü of the description is expected in that encoding in the
        // file.
        assertTrue(new String(java.nio.file.Files.readAllBytes(new File(track.getUrl()).toPath()), "ISO-8859-1").contains("Brücke"));
        // Worked number: three steps of about 111 m from point 0 to point 3 make about 333 m,
        // shown as "0km33".
        assertTrue(track.getUrl(), track.getUrl().contains("#0km33#15m#0h00"));

        // the point of the recorded track nearest to a position beside it is the third, at its
        // running distance
        assertEquals(222, track.summary.getDistanceAt(new GeoPoint(47.3719, 8.5401, 0)), 2);

        // opened in the chooser over the map that holds it, it shows with its point, and its
        // elevation profile is a page of the split view, whose buttons show
        String name = new File(track.getUrl()).getName();
        File town = new File(MapStorage.getPath(), "stadt");
        town.mkdirs();
        // The descriptor makes a one-level OSM map at zoom 17, whose width and height are 256 ×
        // 2^17 = 33554432 pixels.
        write(new File(town, MapStorage.DESCRIPTOR), "name=Stadt\nposition=47.37,8.54\nlevels=1\n"
                + "level0.projection=OSM,17\nlevel0.width=33554432\nlevel0.height=33554432\n");
        MapListTest.open(browser, "Stadt");
        // The chooser lists a saved track without its '#' suffix, so the row is the name up to '#'
        // plus ".trk".
        Track loaded = open(browser, name.substring(0, name.indexOf('#')) + ".trk");
        assertEquals(4, loaded.getPoints().size());
        assertEquals(47.372, loaded.getTrackPoint(2).getLatitude(), 1e-5);
        assertEquals("Brücke", ((TrackPoint) loaded.getWaypoints().get(0)).getDescription());
        // Waits until the view is a PageContainer with exactly one page and the split button is
        // visible.
        MapListTest.waitFor(() -> ViewManager.instance.currentView instanceof PageContainer
                && ((PageContainer) ViewManager.instance.currentView).getPageCount() == 1 && MapGuiLayer.splitVerButton.isVisible());
        PageContainer pages = (PageContainer) ViewManager.instance.currentView;
        // the split button shows the profile beside the map: its line, and the marker at the
        // track's point nearest the position
        MapScreenTest.tapAt(browser, 10, browser.gui.getHeight() - 10);
        MapScreenTest.tapAt(browser, MapGuiLayer.splitVerButton.bounds.centerX(), MapGuiLayer.splitVerButton.bounds.centerY());
        // A fix at walk(1) moves the position. The wait on lastTile's latitude makes sure it
        // arrived before the panel is drawn.
        shadowOf(lm).simulateLocation(PositionTest.walk(1));
        MapListTest.waitFor(() -> browser.mainScreen.lastTile != null && Math.abs(browser.mainScreen.lastTile.getLatitude() - 47.371) < 1e-4);
        ElevationPanel panel = find(pages, ElevationPanel.class);
        // The panel is drawn into an off-screen bitmap, and every pixel's colour is collected.
        android.graphics.Bitmap image = android.graphics.Bitmap.createBitmap(panel.getViewWidth(), panel.getViewHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        panel.draw(new android.graphics.Canvas(image));
        java.util.Set<Integer> colours = new java.util.HashSet<>();
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                colours.add(image.getPixel(x, y));
            }
        }
        // Both opaque pure blue and opaque pure red must appear in the drawing.
        assertTrue(colours.contains(0xFF0000FF) && colours.contains(0xFFFF0000));

        // closed, the page goes
        browser.gui.onEvent("Schließe Track");
        // Closing the track must drop the profile page from the same container.
        MapListTest.waitFor(() -> pages.getPageCount() == 0);

        // the same track as GPX keeps its waypoint when it is opened
        loaded.setUrl(browser.getDirectory("tracks") + "walk.gpx");
        // Saved under a .gpx name, the track is reopened from that file and compared with the .trk
        // version point for point.
        loaded.save(5);
        Track gpx = open(browser, "walk.gpx");
        assertEquals(4, gpx.getPoints().size());
        assertEquals(47.372, gpx.getTrackPoint(2).getLatitude(), 1e-5);
        // Altitudes may differ by up to 1 between the two formats.
        assertEquals(loaded.getTrackPoint(2).getAltitude(), gpx.getTrackPoint(2).getAltitude(), 1);
        assertEquals(1, gpx.getWaypoints().size());
    }

    /** Opens the track of that row in "Track auswählen", as a tap on its row does, and returns it. */
    static Track open(NavBrowser browser, String row) throws Exception {
        // Goes through "Track Verwaltung" each time, then waits until the row is listed before
        // selecting it.
        MapListTest.chooseEntry(browser, "Track Verwaltung");
        MapListTest.waitFor(() -> App.getDisplay().getCurrent() instanceof ItemList
                && ((ItemList) App.getDisplay().getCurrent()).indexOf(row) >= 0);
        ItemList list = (ItemList) App.getDisplay().getCurrent();
        // The track shown before the tap lets the wait tell when a different track has loaded. The
        // match on the row's base name in the url picks the right one.
        Track shown = browser.mainScreen.trackOverlay.getTrack();
        list.setSelectedIndex(list.indexOf(row), true);
        list.listener.commandAction(list.selectCommand, list);
        MapListTest.waitFor(() -> browser.mainScreen.trackOverlay.getTrack() != shown && browser.mainScreen.trackOverlay.getTrack() != null
                && browser.mainScreen.trackOverlay.getTrack().getUrl().contains(row.substring(0, row.indexOf('.'))));
        return browser.mainScreen.trackOverlay.getTrack();
    }

    /** The first view of that type under the view. */
    static <T> T find(android.view.View view, Class<T> type) {
        // Depth-first, checking a view before its children, and returns null when no view of the
        // type is found.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void write(File file, String text) throws Exception {
        // FileWriter writes in the platform's default charset and replaces any existing content.
        java.io.FileWriter w = new java.io.FileWriter(file);
        w.write(text);
        w.close();
    }

    @Test
    public void theChooserListsDeletesRenamesKeepingTheStatsPastesEditsAndAddsARoot() throws Exception {
        NavBrowser browser = Robolectric.buildActivity(NavBrowser.class).setup().get();
        File tracks = new File(browser.getDirectory("tracks"));
        // The "#…" statistics part follows the name, and the chooser lists this file as
        // "Tour.trk".
        write(new File(tracks, "Tour#12km4#1200#2h05.trk"), "tour");
        write(new File(tracks, "Alt.trk"), "alt");
        new File(tracks, "Ordner").mkdirs();
        MapListTest.chooseEntry(browser, "Track Verwaltung");
        MapListTest.waitFor(() -> App.getDisplay().getCurrent() instanceof ItemList
                && "Track auswählen".equals(((ItemList) App.getDisplay().getCurrent()).getTitle())
                && ((ItemList) App.getDisplay().getCurrent()).indexOf("Tour.trk") >= 0);
        ItemList list = (ItemList) App.getDisplay().getCurrent();
        assertTrue(list.indexOf("Alt.trk") >= 0);

        // "Löschen", confirmed
        list.setSelectedIndex(list.indexOf("Alt.trk"), true);
        MapListTest.choose(browser, "Löschen");
        ShadowLooper.idleMainLooper();
        // Deleting asks for confirmation, and the positive button confirms it.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        MapListTest.waitFor(() -> !new File(tracks, "Alt.trk").exists());

        // "Umbenennen" keeps the statistics part of the name
        MapListTest.waitFor(() -> App.getDisplay().getCurrent() instanceof ItemList
                && ((ItemList) App.getDisplay().getCurrent()).indexOf("Alt.trk") < 0
                && ((ItemList) App.getDisplay().getCurrent()).indexOf("Tour.trk") >= 0);
        list = (ItemList) App.getDisplay().getCurrent();
        list.setSelectedIndex(list.indexOf("Tour.trk"), true);
        MapListTest.choose(browser, "Umbenennen");
        CommandScreen rename = (CommandScreen) App.getDisplay().getCurrent();
        ((ContentItem) rename.get(0)).setText("Gipfel");
        MapListTest.choose(browser, "OK");
        // The new name takes the old statistics suffix, so only "Tour" is replaced.
        MapListTest.waitFor(() -> new File(tracks, "Gipfel#12km4#1200#2h05.trk").exists());

        // "Kopieren", then "Einfügen" in the folder
        MapListTest.waitFor(() -> App.getDisplay().getCurrent() instanceof ItemList
                && ((ItemList) App.getDisplay().getCurrent()).indexOf("Gipfel.trk") >= 0);
        list = (ItemList) App.getDisplay().getCurrent();
        list.setSelectedIndex(list.indexOf("Gipfel.trk"), true);
        MapListTest.choose(browser, "Kopieren");
        // Kept so the wait can tell when a new list appears after "Kopieren".
        ItemList copied = list;
        MapListTest.waitFor(() -> App.getDisplay().getCurrent() != copied && App.getDisplay().getCurrent() instanceof ItemList
                && ((ItemList) App.getDisplay().getCurrent()).indexOf("Ordner") >= 0);
        list = (ItemList) App.getDisplay().getCurrent();
        // a tap on the folder's row
        list.setSelectedIndex(list.indexOf("Ordner"), true);
        list.listener.commandAction(list.selectCommand, list);
        MapListTest.waitFor(() -> App.getDisplay().getCurrent() instanceof ItemList
                && ((ItemList) App.getDisplay().getCurrent()).indexOf("Ordner") < 0);
        list = (ItemList) App.getDisplay().getCurrent();
        // Selects the first row of the folder's list before "Einfügen".
        list.setSelectedIndex(0, true);
        MapListTest.choose(browser, "Einfügen");
        MapListTest.waitFor(() -> new File(tracks, "Ordner/Gipfel#12km4#1200#2h05.trk").exists());
        assertEquals("tour", new String(java.nio.file.Files.readAllBytes(new File(tracks, "Ordner/Gipfel#12km4#1200#2h05.trk").toPath())));
        assertTrue(new File(tracks, "Gipfel#12km4#1200#2h05.trk").exists());

        // "Mit SRTM-Höhen adjustieren" writes a track again, its START point with it
        MapListTest.waitFor(() -> App.getDisplay().getCurrent() instanceof ItemList
                && ((ItemList) App.getDisplay().getCurrent()).indexOf("Gipfel.trk") >= 0);
        // A hand-written .trk with three points below "--start--", the middle one marked START.
        write(new File(tracks, "Pass.trk"), "[track]\n(47.0,8.0)\n(48.0,9.0)\n--start--\n(47.37,8.54,400,1000)\n"
                + "(47.371,8.54,410,1010);START\n(47.372,8.54,420,1020)\n");
        MapListTest.chooseEntry(browser, "Track Verwaltung");
        MapListTest.waitFor(() -> App.getDisplay().getCurrent() instanceof ItemList
                && ((ItemList) App.getDisplay().getCurrent()).indexOf("Pass.trk") >= 0);
        list = (ItemList) App.getDisplay().getCurrent();
        list.setSelectedIndex(list.indexOf("Pass.trk"), true);
        MapListTest.choose(browser, "Mit SRTM-Höhen adjustieren");
        // The adjusted track is written under a new "Pass#…" name; the wait requires exactly one
        // such file.
        MapListTest.waitFor(() -> tracks.list((d, n) -> n.startsWith("Pass#")).length == 1);
        File edited = new File(tracks, tracks.list((d, n) -> n.startsWith("Pass#"))[0]);
        // The middle point must come back with its altitude written as "410.0" and its START mark
        // kept.
        MapListTest.waitFor(() -> new String(java.nio.file.Files.readAllBytes(edited.toPath())).contains("(47.371,8.54,410.0,1010);START"));

        // through a folder up to the roots, where "Root hinzufügen" adds a folder that stays as it is
        File extra = new File(browser.getFilesDir(), "extra");
        extra.mkdirs();
        MapListTest.waitFor(() -> App.getDisplay().getCurrent() instanceof ItemList
                && ((ItemList) App.getDisplay().getCurrent()).indexOf("Pass.trk") >= 0);
        ItemList tracksList = (ItemList) App.getDisplay().getCurrent();
        tracksList.setSelectedIndex(tracksList.indexOf("Ordner"), true);
        tracksList.listener.commandAction(tracksList.selectCommand, tracksList);
        MapListTest.waitFor(() -> App.getDisplay().getCurrent() instanceof ItemList
                && ((ItemList) App.getDisplay().getCurrent()).indexOf("Ordner") < 0);
        // Climbs through ".." rows until a list has none, which is the list of roots.
        while (((ItemList) App.getDisplay().getCurrent()).indexOf("..") >= 0) {
            ItemList up = (ItemList) App.getDisplay().getCurrent();
            up.setSelectedIndex(up.indexOf(".."), true);
            up.listener.commandAction(up.selectCommand, up);
            MapListTest.waitFor(() -> App.getDisplay().getCurrent() != up && App.getDisplay().getCurrent() instanceof ItemList
                    && ((ItemList) App.getDisplay().getCurrent()).size() > 0);
        }
        MapListTest.choose(browser, "Root hinzufügen");
        ((ContentItem) ((CommandScreen) App.getDisplay().getCurrent()).get(0)).setText(extra.getPath().substring(1));
        MapListTest.choose(browser, "OK");
        MapListTest.waitFor(() -> String.valueOf(Properties.getInstance().get("AdditionalRoots")).contains(extra.getPath()));
        // Adding a root must leave the folder an empty directory.
        assertTrue(extra.isDirectory() && extra.list().length == 0);
    }
}
