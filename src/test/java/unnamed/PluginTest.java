/*
 * Tests the plugins the start registers, each reached by its title in the main menu through
 * chooseEntry. A fresh activity is built before each test by start. The tests cover the key
 * assignment list with saving, reloading and running tasks, an FTP server on port 1521 with a
 * generated login, live tracking that posts fixes to a LocalHttpServer, and the tour search
 * fetching a track. Key presses are sent as down events followed by running the main looper, so
 * the work they post is done before the checks.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.apps.navBrowser.NavBrowserTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ConnectException;

import org.apache.commons.net.ftp.FTPClient;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * The plugins that the start loads, reached through their entries in the map's track menu.
 */
@RunWith(NavBrowserTestRunner.class)
public class PluginTest {
    /**
     * Set anew before each test by start; the tests use it for the menu, the files directory and
     * the tasks.
     */
    NavBrowser browser;

    @Before
    public void start() {
        browser = Robolectric.buildActivity(NavBrowser.class).setup().get();
    }

    /** Chooses the entry of that title in the map's track menu. */
    void chooseEntry(String title) {
        Menu menu = browser.getMainMenu();
        // lastIndex is the last valid index, hence <=.
        for (int i = 0; i <= menu.lastIndex(); i++) {
            if (menu.getItem(i).title.equals(title)) {
                menu.choose(i);
                // A menu choice may post work to the main thread; running the looper does it
                // before the caller reads the current screen.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // A missing entry means the plugin was not loaded at start, and the message names the
        // title.
        throw new AssertionError(title + " fehlt");
    }

    static void key(android.view.View view, int keyCode) {
        // Only the down event is sent; running the looper afterwards lets the UI work it queued
        // finish.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aKeyAssignedInTheListIsSavedReloadedAndRunsItsTask() throws Exception {
        // Checks that the KeyAssign plugin was registered before its menu entry is used.
        assertNotNull(AppContext2.findComponent("KeyAssign"));
        chooseEntry("Befehle/Tasten");
        KeyAssignMenu list = (KeyAssignMenu) App.getDisplay().getCurrent();
        // The list has one row for each task of the browser.
        assertEquals(browser.getTaskCount(), list.size());
        list.setSelectedIndex(0, true);
        MapListTest.choose(browser, "Taste zuweisen");
        // an arrow key stays the list's: refused with a notice
        android.view.View capture = (android.view.View) App.getDisplay().getCurrent();
        // An arrow key is kept for moving through the list, so the capture refuses it with a
        // notice and waits for another key.
        key(capture, KeyEvent.KEYCODE_DPAD_UP);
        android.app.AlertDialog notice = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(String.valueOf(org.robolectric.Shadows.shadowOf(notice).getMessage()).startsWith("Die Tasten RAUF"));
        notice.dismiss();
        // Key 7 is assigned to task 0 and written to KeyAssign/properties.ini; saving is not done
        // at once, so the test waits until the file has content.
        key(capture, KeyEvent.KEYCODE_7);
        File saved = new File(browser.getFilesDir(), "KeyAssign/properties.ini");
        MapListTest.waitFor(() -> saved.length() > 0);
        // The row then ends with the key in quotes.
        assertTrue(list.getString(0), list.getString(0).endsWith(" => '7'"));

        // a new start reads the key again, and the key on the map runs the task
        KeyAssign.unload(browser);
        KeyAssign.init(browser);
        browser.gui.loadKeyAssign();
        // The key is stored by its character code: '7' has code 55, and '8' has 56.
        assertEquals("55", KeyAssign.instance.findKey(browser.getTaskAt(0)));
        // two keys pressed while the executor is busy run a task each: '7' the trail, '8' the rotation
        KeyAssign.instance.assignKey(55, browser.getTaskAt(2));
        KeyAssign.instance.assignKey(56, browser.getTaskAt(4));
        // Mode 2 is set so that the trail task's effect shows as the property dropping to 0.
        Properties.getInstance().set("auto track mode", "2");
        java.util.concurrent.CountDownLatch busy = new java.util.concurrent.CountDownLatch(1);
        // This task blocks the executor until the latch opens, so the two keys below are queued
        // behind it; the test shows neither is lost while the executor is busy.
        TaskExecutor.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        key(browser.gui, KeyEvent.KEYCODE_7);
        key(browser.gui, KeyEvent.KEYCODE_8);
        // Opening the latch lets the queued tasks run; the wait needs both effects, mode 0 and
        // heading 90.
        busy.countDown();
        MapListTest.waitFor(() -> Properties.getInstance().getInt("auto track mode") == 0 && browser.mainScreen.heading == 90);
    }

    @Test
    public void anFtpClientListsUploadsAndDownloadsUntilStop() throws Exception {
        chooseEntry("PC Verbindung über FTP");
        FtpServerDialog dialog = (FtpServerDialog) App.getDisplay().getCurrent();
        // the address shown carries this start's login: anonymous users are refused
        MapListTest.waitFor(() -> dialog.urlField.getText().contains("@"));
        // getUserInfo gives "user:password", which is split into the two parts.
        String[] login = new java.net.URI(dialog.urlField.getText()).getUserInfo().split(":");
        FTPClient ftp = new FTPClient();
        ftp.connect("127.0.0.1", 1521);
        assertFalse(ftp.login("anonymous", "test@example.org"));
        ftp.connect("127.0.0.1", 1521);
        assertTrue(ftp.login(login[0], login[1]));
        // In passive mode the client opens the connection for each transfer to the server.
        ftp.enterLocalPassiveMode();
        assertTrue(ftp.storeFile("hallo.txt", new ByteArrayInputStream("Hallo".getBytes())));
        // The upload lands in the files directory, which is the server's root.
        assertEquals("Hallo", new String(java.nio.file.Files.readAllBytes(new File(browser.getFilesDir(), "hallo.txt").toPath())));
        assertTrue(java.util.Arrays.asList(ftp.listNames()).contains("hallo.txt"));
        ByteArrayOutputStream back = new ByteArrayOutputStream();
        assertTrue(ftp.retrieveFile("hallo.txt", back));
        assertEquals("Hallo", back.toString());
        ftp.disconnect();

        // After Stop a new connect must fail with ConnectException; if it succeeds the
        // AssertionError fails the test, and any other exception also fails it.
        MapListTest.choose(browser, "Stop");
        try {
            new FTPClient().connect("127.0.0.1", 1521);
            throw new AssertionError("Server läuft noch");
        } catch (ConnectException stopped) {
            // the server ended with Stop
        }
    }

    @Test
    public void withLiveTrackingOnAFixIsPostedToTheLiveAddress() throws Exception {
        LocalHttpServer server = new LocalHttpServer(browser.getFilesDir());
        try {
            Properties.getInstance().set("live address", server.getUrl());
            Properties.getInstance().set("live name", "Wanderer");
            // GPS is started first, and then the live track property is switched on, so the fix
            // below is what triggers the post.
            browser.startGps();
            Properties.getInstance().set("live track", "true");
            android.location.LocationManager lm = (android.location.LocationManager)
                    browser.getSystemService(android.content.Context.LOCATION_SERVICE);
            android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
            fix.setLatitude(47.5);
            fix.setLongitude(8.7);
            fix.setAccuracy(10);
            // The platform treats a location as complete only with a time, an elapsed-realtime
            // stamp and an accuracy, so all three are set.
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
            org.robolectric.Shadows.shadowOf(lm).simulateLocation(fix);
            MapListTest.waitFor(() -> server.posts.size() > 0);
            com.sun.net.httpserver.Headers post = (com.sun.net.httpserver.Headers) server.posts.firstElement();
            // The live name travels in the message header and the position in lat and lon, written
            // as given.
            assertEquals("Wanderer", post.getFirst("message"));
            assertEquals("47.5", post.getFirst("lat"));
            assertEquals("8.7", post.getFirst("lon"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aTourFoundOnTheTourServerIsFetchedButWithoutActivationItsTrackStaysClosed() throws Exception {
        File served = new File(browser.getFilesDir(), "tours");
        // The tour file name contains 'ä', which the UTF-8 listing and the fetch below must keep.
        Track tour = new Track(false, served + "/Säntis.trk");
        for (int i = 0; i < 3; i++) {
            // Three points 0.001° apart going north, at 2000, 2010 and 2020 m.
            tour.addPoint(new GeoPoint(47.25 + i * 0.001, 9.34, 2000 + i * 10));
        }
        // The folder is made before saving, because save writes into it.
        ExportTask.mkdirs(served.getPath());
        tour.save(5);
        // The saved file is awaited, since saving is not finished when save returns.
        MapListTest.waitFor(() -> new File(tour.getUrl()).length() > 0);
        // tours.txt lists the file names the tour server offers, one per line; it is written as
        // UTF-8 because of the 'ä'.
        java.io.Writer list = new java.io.OutputStreamWriter(new java.io.FileOutputStream(new File(served, "tours.txt")), "UTF-8");
        list.write(new File(tour.getUrl()).getName() + "\n");
        list.close();
        LocalHttpServer server = new LocalHttpServer(served);
        try {
            Properties.getInstance().set("tour server", server.getUrl());
            // without the tour service's licence the activation is offered: "ohne Aktivierung"
            chooseEntry("Tourensuche");
            android.app.AlertDialog activation = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            Form form = (Form) org.robolectric.Shadows.shadowOf(activation).getView();
            ((ChoiceGroup) form.get(0)).setSelectedIndex(0, true);
            for (int b : new int[]{android.content.DialogInterface.BUTTON_POSITIVE, android.content.DialogInterface.BUTTON_NEGATIVE}) {
                if ("OK".equals(String.valueOf(activation.getButton(b).getText()))) {
                    activation.getButton(b).performClick();
                }
            }
            MapListTest.waitFor(() -> App.getDisplay().getCurrent() instanceof SearchScreen);
            SearchScreen search = (SearchScreen) App.getDisplay().getCurrent();
            ((ContentItem) search.get(0)).setText("sä");
            MapListTest.choose(browser, "Suche");
            MapListTest.waitFor(() -> search.size() == 1);
            search.setSelectedIndex(0, true);
            search.commandAction(search.selectCommand, search);
            // the tour is fetched by its UTF-8 name; its track does not open
            File fetched = new File(browser.getDirectory("tracks"), new File(tour.getUrl()).getName());
            MapListTest.waitFor(() -> fetched.length() > 0 && App.getDisplay().getCurrent() == browser.gui);
            // Running the looper lets the menu update after the fetch before it is read.
            ShadowLooper.idleMainLooper();
            // "Track öffnen" is still offered, which shows the fetched track was not opened.
            assertNotNull(browser.getMainMenu().findItem("Track öffnen"));
        } finally {
            server.stop();
        }
    }
}
