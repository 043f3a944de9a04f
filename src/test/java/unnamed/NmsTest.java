package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.apps.navBrowser.NavBrowserTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * "Nav. Message": a message with the map's position sent by SMS, and a template kept in the list.
 */
@RunWith(NavBrowserTestRunner.class)
public class NmsTest {

    @Test
    public void aMessageFromTheMapGoesOutAsSmsAndANewTemplateIsKept() throws Exception {
        NavBrowser browser = Robolectric.buildActivity(NavBrowser.class).setup().get();
        MapListTest.writeMap("alpen", "Alpen", 47.37, 8.54);
        MapListTest.open(browser, "Alpen");

        // the message tool of the map: the map centre goes with the text
        browser.gui.showDetails(browser.mainScreen.getCenter());
        DetailsDialog dialog = (DetailsDialog) App.getDisplay().getCurrent();
        dialog.messageField.setText2("Treffpunkt");
        dialog.numberField.setText2("0664123");
        MapListTest.choose(browser, "Senden");
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        MapListTest.waitFor(() -> sms.getLastSentDataMessageParams() != null);
        assertEquals("0664123", sms.getLastSentDataMessageParams().getDestinationAddress());
        assertEquals(7500, sms.getLastSentDataMessageParams().getDestinationPort());
        String text = new String(sms.getLastSentDataMessageParams().getData());
        assertTrue(text, text.startsWith("Treffpunkt (47.37"));

        // "Neue Vorlage" in the NMS list, saved, is listed again
        NmsListScreen list = NmsListScreen.getInstance();
        list.openStore();
        MapListTest.waitFor(() -> App.getDisplay().getCurrent() == list && list.size() > 0);
        MapListTest.choose(browser, "Neue Vorlage");
        dialog = (DetailsDialog) App.getDisplay().getCurrent();
        dialog.messageField.setText2("Hilfe bitte");
        dialog.numberField.setText2("0664999");
        MapListTest.choose(browser, "Speichern");
        MapListTest.waitFor(() -> NmsItem.list(256).length == 1 && App.getDisplay().getCurrent() == list && list.size() == 1);
        assertEquals("Hilfe bitte", NmsItem.list(256)[0].getMessage());
        assertEquals("0664999", list.getString(0));
    }

    @Test
    public void aMessageToAnAddressReachesTheServerAndATemplateIsListedAfterARestart() throws Exception {
        NavBrowser browser = Robolectric.buildActivity(NavBrowser.class).setup().get();
        LocalHttpServer server = new LocalHttpServer(browser.getFilesDir());
        try {
            MapListTest.writeMap("alpen", "Alpen", 47.37, 8.54);
            MapListTest.open(browser, "Alpen");
            browser.gui.showDetails(browser.mainScreen.getCenter());
            DetailsDialog dialog = (DetailsDialog) App.getDisplay().getCurrent();
            // the type "Adresse" chosen by a tap
            ((android.widget.CompoundButton) ((android.widget.LinearLayout) dialog.typeChoice.getChildAt(1)).getChildAt(1)).performClick();
            dialog.messageField.setText2("Gipfel");
            dialog.addressField.setText2(server.getUrl());
            MapListTest.choose(browser, "Senden");
            MapListTest.waitFor(() -> server.posts.size() == 1);
            assertEquals("Gipfel", ((com.sun.net.httpserver.Headers) server.posts.firstElement()).getFirst("message"));

            new NmsItem(257, null, "0664777", "Vorlage", null).send();
            NavBrowser restarted = Robolectric.buildActivity(NavBrowser.class).setup().get();
            NmsListScreen list = NmsListScreen.getInstance();
            list.openStore();
            MapListTest.waitFor(() -> App.getDisplay().getCurrent() == list && list.size() > 0);
            assertEquals("0664777", list.getString(list.indexOf("0664777")));
            assertTrue(restarted != browser);
        } finally {
            server.stop();
        }
    }
}
