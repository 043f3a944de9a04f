/*
 * Checks that the map screen draws a stored tile where the map's projection places a point, and
 * that a finger drag, the zoom button and keys move the view consistently. Each test writes map
 * folders and PNG tiles into the map store and opens the map through the list helpers. It then
 * reads colours back by redrawing the map view into an offscreen bitmap. Screen positions come
 * from the tile source: a geographic point becomes a level pixel, then a screen pixel, and the
 * probe sits 20 pixels right of and below it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.apps.navBrowser.NavBrowserTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * A map from the store drawn on the map screen and moved by a finger.
 */
@RunWith(NavBrowserTestRunner.class)
public class MapDrawTest {

    /**
     * Redraws the whole map view on each call, so the colour reflects the current state; x and y
     * must fall inside BlinkState.width by BlinkState.height, or getPixel throws.
     */
    static int pixel(MapCanvas map, int x, int y) {
        Bitmap image = Bitmap.createBitmap(BlinkState.width, BlinkState.height, Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(image));
        return image.getPixel(x, y);
    }

    /**
     * Idling the main looper after each event lets the work that the event posted run before the
     * next event or check.
     */
    void touch(MapCanvas map, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theTileIsDrawnWhereTheProjectionPutsItAndADragPansTheMap() throws Exception {
        NavBrowser browser = Robolectric.buildActivity(NavBrowser.class).setup().get();
        MapListTest.writeMap("alpen", "Alpen", 47.37, 8.54);
        // the tile 536/358 of OSM level 10: red on the left, blue on the right
        Bitmap tile = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        tile.eraseColor(Color.RED);
        for (int x = 128; x < 256; x++) {
            for (int y = 0; y < 256; y++) {
                tile.setPixel(x, y, Color.BLUE);
            }
        }
        // FileOutputStream creates no folders, so the tile's folder must already exist when the
        // file is opened.
        FileOutputStream out = new FileOutputStream(new File(MapStorage.getPath(), "alpen/0/536/358.png"));
        tile.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        MapListTest.open(browser, "Alpen");

        MapCanvas map = browser.mainScreen;
        int[] px = map.tileSource.getMap().toPixel(new GeoPoint(47.37, 8.54, 0));
        int[] screen = map.tileSource.toScreen(px[0], px[1]);
        // The tile covers level pixels from 536 * 256 = 137216 on, so the probe's column inside it
        // is px[0] + 20 - 137216; for px[0] = 137300 that is 104, under 128, so red is expected.
        int expected = px[0] + 20 - 536 * 256 < 128 ? Color.RED : Color.BLUE;
        // beside the crosshair at the centre
        MapListTest.waitFor(() -> pixel(map, screen[0] + 20, screen[1] + 20) == expected);

        // the finger moves the map 60 pixels left: the point moves with it
        touch(map, MotionEvent.ACTION_DOWN, screen[0], screen[1]);
        touch(map, MotionEvent.ACTION_MOVE, screen[0] - 30, screen[1]);
        touch(map, MotionEvent.ACTION_MOVE, screen[0] - 60, screen[1]);
        touch(map, MotionEvent.ACTION_UP, screen[0] - 60, screen[1]);
        // After the drag, the same level pixel maps to a point exactly 60 pixels left on the same
        // row, so the pan follows the finger one to one.
        int[] moved = map.tileSource.toScreen(px[0], px[1]);
        assertEquals(screen[0] - 60, moved[0]);
        assertEquals(screen[1], moved[1]);
        assertEquals(expected, pixel(map, moved[0] + 20, moved[1] + 20));
    }

    @Test
    public void thePlusButtonShowsTheFinerLevelAroundTheSameCentre() throws Exception {
        NavBrowser browser = Robolectric.buildActivity(NavBrowser.class).setup().get();
        File dir = new File(MapStorage.getPath(), "zwei");
        dir.mkdirs();
        java.io.FileWriter w = new java.io.FileWriter(new File(dir, MapStorage.DESCRIPTOR));
        // Widths double from one level to the next, 131072 = 512 tiles of 256 pixels for zoom 9
        // and 262144 = 1024 tiles for zoom 10.
        w.write("name=Zwei\nposition=47.37,8.54\nlevels=2\n"
                + "level0.projection=OSM,9\nlevel0.width=131072\nlevel0.height=131072\n"
                + "level1.projection=OSM,10\nlevel1.width=262144\nlevel1.height=262144\n");
        w.close();
        // the coarser level's tiles around the position are red
        Bitmap red = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // Columns 267 to 269 and rows 178 to 180 on the coarser level hold tile 268/179, the
        // halved coordinates of 536/358, and its eight neighbours, so the probe finds red wherever
        // the centre falls inside that tile.
        for (int tx = 267; tx < 270; tx++) {
            for (int ty = 178; ty < 181; ty++) {
                new File(dir, "0/" + tx).mkdirs();
                FileOutputStream out = new FileOutputStream(new File(dir, "0/" + tx + "/" + ty + ".png"));
                red.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            }
        }
        MapListTest.open(browser, "Zwei");
        MapCanvas map = browser.mainScreen;
        assertEquals(0, map.getMode());
        GeoPoint centre = map.getCenter();

        // the "+" of the scale bar, above the tool bar at the bottom right
        int x = browser.gui.getWidth() - 24;
        int y = browser.gui.getHeight() - 80;
        long now = SystemClock.uptimeMillis();
        // Down and up go out without idling the looper, so the level change is awaited below
        // rather than checked at once.
        browser.gui.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        browser.gui.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        MapListTest.waitFor(() -> map.getMode() == 1);
        // Switching levels keeps the centre within 0.01 degrees in both directions.
        assertEquals(centre.getLatitude(), map.getCenter().getLatitude(), 0.01);
        assertEquals(centre.getLongitude(), map.getCenter().getLongitude(), 0.01);

        // the key '2' (Zoom(-) by default) shows the coarser level again
        browser.gui.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_2));
        // keys wait until the level switch is done
        MapListTest.waitFor(() -> map.getMode() == 0 && !map.isLoading());
        MapListTest.waitFor(() -> pixel(map, BlinkState.width / 2 + 20, BlinkState.height / 2 + 20) == Color.RED);

        // the right key moves the map to the east
        double before = map.tileSource.getCenter().getLongitude();
        browser.gui.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_RIGHT));
        MapListTest.waitFor(() -> map.tileSource.getCenter().getLongitude() > before);
    }
}
