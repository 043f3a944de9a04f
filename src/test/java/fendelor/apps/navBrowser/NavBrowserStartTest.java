package fendelor.apps.navBrowser;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import unnamed.App;
import unnamed.ViewManager;

/**
 * Starts the program as its users do and leaves an image of its first screen under target/.
 */
@RunWith(NavBrowserTestRunner.class)
public class NavBrowserStartTest {

    /** Draws the activity's window into target/navbrowser-start.png and returns the file. */
    static File screenshot(NavBrowser browser, String name) throws Exception {
        // Idling runs the pending layout and posted work, so the window is drawn as it would be
        // shown.
        ShadowLooper.idleMainLooper();
        View root = browser.getWindow().getDecorView();
        // A window not yet laid out measures 0, and createBitmap refuses a width or height of 0.
        // At least one pixel is used.
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap image = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(image));
        // The folder is relative to the working directory, and it must exist or the stream cannot
        // be opened.
        File file = new File("target", name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        image.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    @Test
    public void startsAndShowsTheFirstScreen() throws Exception {
        NavBrowser browser = Robolectric.buildActivity(NavBrowser.class).setup().get();
        // Setting up the activity makes it the MIDlet that the program reaches through MIDlet.a.
        assertSame(browser, MIDlet.a);
        assertSame(ViewManager.instance, App.getDisplay().getContainer());
        // the map screen: the tools over the map
        assertSame(browser.gui, App.getDisplay().getCurrent());
        File png = screenshot(browser, "navbrowser-start");
        System.out.println("First screen: " + png.getAbsolutePath());
        assertNotNull(png);
    }
}
