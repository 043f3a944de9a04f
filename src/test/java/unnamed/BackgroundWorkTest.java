package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.apps.navBrowser.NavBrowserTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * File jobs and background tasks as the running program uses them.
 */
@RunWith(NavBrowserTestRunner.class)
public class BackgroundWorkTest {

    /** Idles the UI thread until the program starts an activity. */
    static Intent nextStartedActivity(NavBrowser browser) throws InterruptedException {
        // Up to 100 rounds of 50 ms, about 5 s, because the report is built on a worker thread.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Intent intent = shadowOf(browser).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no activity started");
    }

    @Test
    public void supportReportCarriesTheStoredLicenceMessages() throws Exception {
        NavBrowser browser = Robolectric.buildActivity(NavBrowser.class).setup().get();
        // written by an ExportTask in append mode, read back by ExportTask.readLines
        LicenseMessages.storeMessage("Lizenz abgelehnt");
        LicenseMessages.storeMessage("zweite Nachricht");
        // Each stored message is one line of the file: two messages, two lines.
        assertEquals(2, ExportTask.readLines(browser.getFilesDir() + "/licensemessages.txt", -1).size());

        // a BackgroundTask builds the report on a worker thread and shares it on the UI thread
        Menu menu = browser.getMainMenu();
        // The search starts from the last entry and goes backward until the title matches.
        int entry = menu.lastIndex();
        while (!menu.getItem(entry).title.equals("Fehlerinformation senden")) {
            entry--;
        }
        menu.choose(entry);
        Intent chooser = nextStartedActivity(browser);
        // The share goes through a chooser, and the mail itself is the chooser's EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String report = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(report, report.contains("Lizenz abgelehnt") && report.contains("zweite Nachricht"));
        assertEquals(SupportMailTask.ADDRESS, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
