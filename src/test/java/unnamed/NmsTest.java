/*
 * Drives the message feature end to end through Robolectric: each test builds the NavBrowser
 * activity, writes and opens a map with the MapListTest helpers, then works the DetailsDialog and
 * NmsListScreen through App.getDisplay().getCurrent(). Messages to a number are checked at the
 * shadow SmsManager, and messages to an address at a LocalHttpServer's recorded posts. Incoming
 * messages are delivered as a data SMS broadcast, and stored entries are read back with
 * NmsItem.list and a type mask. Results of actions appear on other threads, so they are awaited
 * with MapListTest.waitFor before they are asserted, and tapRow walks a view tree to click rows by
 * title.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        // setup() takes the activity through create, start and resume, so gui and mainScreen exist
        // before the map is opened.
        NavBrowser browser = Robolectric.buildActivity(NavBrowser.class).setup().get();
        // The map's coordinates, 47.37 and 8.54, are the centre the sent text is expected to start
        // with below.
        MapListTest.writeMap("alpen", "Alpen", 47.37, 8.54);
        MapListTest.open(browser, "Alpen");

        // the message tool of the map: the map centre goes with the text
        browser.gui.showDetails(browser.mainScreen.getCenter());
        // The cast works because showDetails makes the details dialog the current displayable.
        DetailsDialog dialog = (DetailsDialog) App.getDisplay().getCurrent();
        dialog.messageField.setText("Treffpunkt");
        dialog.numberField.setText("0664123");
        // choose runs the command with that label; "Senden" sends the message to the number in
        // numberField.
        MapListTest.choose(browser, "Senden");
        // The shadow keeps only the last data message sent; sending does not happen at once, so
        // its params are polled until they are non-null.
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        MapListTest.waitFor(() -> sms.getLastSentDataMessageParams() != null);
        assertEquals("0664123", sms.getLastSentDataMessageParams().getDestinationAddress());
        // Port 7500 is also the port the receive test delivers on, so the sending and receiving
        // sides must agree on it.
        assertEquals(7500, sms.getLastSentDataMessageParams().getDestinationPort());
        String text = new String(sms.getLastSentDataMessageParams().getData());
        // The message text comes first and the position follows in brackets, for example
        // "Treffpunkt (47.37..."; the text is passed as the assertion message so a failure shows
        // what was sent.
        assertTrue(text, text.startsWith("Treffpunkt (47.37"));

        // "Neue Vorlage" in the NMS list, saved, is listed again
        NmsListScreen list = NmsListScreen.getInstance();
        // openStore shows the list only after its items are loaded, so the wait needs the list to
        // be current and non-empty before its commands are used.
        list.openStore();
        MapListTest.waitFor(() -> App.getDisplay().getCurrent() == list && list.size() > 0);
        MapListTest.choose(browser, "Neue Vorlage");
        dialog = (DetailsDialog) App.getDisplay().getCurrent();
        dialog.messageField.setText("Hilfe bitte");
        dialog.numberField.setText("0664999");
        MapListTest.choose(browser, "Speichern");
        // list(256) is the mask under which the saved template is found; exactly one must be
        // stored, and the list must be back on screen with one row.
        MapListTest.waitFor(() -> NmsItem.list(256).length == 1 && App.getDisplay().getCurrent() == list && list.size() == 1);
        assertEquals("Hilfe bitte", NmsItem.list(256)[0].getMessage());
        // The list row shows the template's number, not its message.
        assertEquals("0664999", list.getString(0));
    }

    @Test
    public void aMessageToAnAddressReachesTheServerAndATemplateIsListedAfterARestart() throws Exception {
        NavBrowser browser = Robolectric.buildActivity(NavBrowser.class).setup().get();
        // The server serves the files directory and records the headers of each POST in posts; the
        // finally block stops it so its port is freed even when an assertion fails.
        LocalHttpServer server = new LocalHttpServer(browser.getFilesDir());
        try {
            MapListTest.writeMap("alpen", "Alpen", 47.37, 8.54);
            MapListTest.open(browser, "Alpen");
            browser.gui.showDetails(browser.mainScreen.getCenter());
            DetailsDialog dialog = (DetailsDialog) App.getDisplay().getCurrent();
            // the type "Adresse" chosen by a tap
            ((android.widget.CompoundButton) ((android.widget.LinearLayout) dialog.typeChoice.getChildAt(1)).getChildAt(1)).performClick();
            dialog.messageField.setText("Gipfel");
            dialog.addressField.setText(server.getUrl());
            MapListTest.choose(browser, "Senden");
            // Exactly one POST is expected, and the message travels as a request header named
            // message.
            MapListTest.waitFor(() -> server.posts.size() == 1);
            assertEquals("Gipfel", ((com.sun.net.httpserver.Headers) server.posts.firstElement()).getFirst("message"));

            // A template with the number 0664777 is created under type 257, so the list shown
            // after the restart has a known number to look up.
            new NmsItem(257, null, "0664777", "Vorlage", null).send();
            // "NMS verwenden" in the map's settings brings the NMS menu at the next start
            assertFalse(browser.gui.getMenu().getEntry(5).isVisible());
            // The key must be among the keys of settings group 16, so that the setting can be
            // switched from the map's settings.
            assertTrue(Properties.getInstance().getKeys(16).contains("use NMS"));
            Properties.getInstance().set("use NMS", "true");
            // A second activity stands for the next start; its menu is built with the property
            // already set.
            NavBrowser restarted = Robolectric.buildActivity(NavBrowser.class).setup().get();
            assertTrue(restarted.gui.getMenu().getEntry(5).isVisible());
            NmsListScreen list = NmsListScreen.getInstance();
            list.openStore();
            MapListTest.waitFor(() -> App.getDisplay().getCurrent() == list && list.size() > 0);
            // indexOf finds the row by the number; the template was created before the restart, so
            // finding it shows the store outlives the first activity.
            assertEquals("0664777", list.getString(list.indexOf("0664777")));
            // Guards that the checks above ran on a new activity and not on the first one.
            assertTrue(restarted != browser);
        } finally {
            server.stop();
        }
    }

    @Test
    public void aReceivedMessageIsStoredAndShownOnTheMap() throws Exception {
        // after a run that ended, the new start's receiver is the only one
        Robolectric.buildActivity(NavBrowser.class).setup().destroy();
        NavBrowser browser = Robolectric.buildActivity(NavBrowser.class).setup().get();
        MapListTest.writeMap("alpen", "Alpen", 47.37, 8.54);
        MapListTest.open(browser, "Alpen");
        // a data SMS from 0664 to port 7500: deliver PDU with the port header, 8-bit data
        byte[] text = "Hier (47.38;8.55)".getBytes();
        java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
        // Only the entry 7 + text.length depends on the text, so the message text can be changed
        // without editing the other bytes.
        pdu.write(new byte[] {0x00, 0x44, 0x04, (byte) 0x81, 0x60, 0x46, 0x00, 0x04,
                0x62, 0x21, 0x21, 0x21, 0x43, 0x00, 0x00, (byte) (7 + text.length),
                0x06, 0x05, 0x04, 0x1D, 0x4C, 0x1D, 0x4C});
        pdu.write(text);
        android.content.Intent sms = new android.content.Intent("android.intent.action.DATA_SMS_RECEIVED",
                android.net.Uri.parse("sms://localhost:7500"));
        // pdus and format are the extras of the platform's data SMS intent; one PDU holds the
        // whole message here.
        sms.putExtra("pdus", new Object[] {pdu.toByteArray()});
        sms.putExtra("format", "3gpp");
        browser.sendBroadcast(sms);
        // 0x8000 is the mask under which the received message is found; exactly one must appear.
        MapListTest.waitFor(() -> NmsItem.list(0x8000).length == 1);
        // The sender's address comes from the PDU, since the intent's URI names only localhost.
        assertEquals("0664", NmsItem.list(0x8000)[0].getAddress());
        assertEquals("Hier", NmsItem.list(0x8000)[0].getMessage());

        // "Karte zeigen" in the NMS list centres the map on its position
        NmsListScreen list = NmsListScreen.getInstance();
        list.openStore();
        MapListTest.waitFor(() -> App.getDisplay().getCurrent() == list && list.size() > 0);
        // The row of sender 0664 is selected, because the command acts on the selected row.
        list.setSelectedIndex(list.indexOf("0664"), true);
        MapListTest.choose(browser, "Karte zeigen");
        // The map centre moves to the received latitude 47.38; it is compared within 0.001 instead
        // of for equality.
        MapListTest.waitFor(() -> Math.abs(browser.mainScreen.getCenter().getLatitude() - 47.38) < 0.001);
    }

    @Test
    public void theContactsAreListedAndTheChosenOnesGetTheMessage() throws Exception {
        NavBrowser browser = Robolectric.buildActivity(NavBrowser.class).setup().get();
        // The contacts provider is registered under the contacts authority, so the inserts below
        // and the address list read the same data.
        Robolectric.setupContentProvider(ContactsStandIn.class, android.provider.ContactsContract.AUTHORITY);
        LocalHttpServer server = new LocalHttpServer(browser.getFilesDir());
        try {
            // Two phone numbers and an e-mail entry that holds the server URL; Bert's
            // international form is used below to check how numbers are converted.
            for (String[] contact : new String[][] {{"Anna", "0664111"}, {"Bert", "+43664222"}, {"Cleo", server.getUrl()}}) {
                android.content.ContentValues values = new android.content.ContentValues();
                values.put("display_name", contact[0]);
                values.put("data1", contact[1]);
                // Cleo goes in as an e-mail row and the others as phone rows, so the address list
                // mixes both kinds.
                browser.getContentResolver().insert(contact[0].equals("Cleo") ? android.provider.ContactsContract.CommonDataKinds.Email.CONTENT_URI
                        : android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI, values);
            }
            MapListTest.writeMap("alpen", "Alpen", 47.37, 8.54);
            MapListTest.open(browser, "Alpen");
            browser.gui.showDetails(browser.mainScreen.getCenter());
            DetailsDialog dialog = (DetailsDialog) App.getDisplay().getCurrent();
            // what the field's button "Adressen" does
            dialog.numberField.getListener().onItemAction((Command) dialog.numberField.getItems().firstElement(), dialog.numberField);
            MapListTest.waitFor(() -> App.getDisplay().getCurrent() instanceof AddressListScreen);
            AddressListScreen list = (AddressListScreen) App.getDisplay().getCurrent();
            // All three contacts are listed, phones and e-mail alike.
            assertEquals(3, list.size());
            // a search that matches no contact says so
            MapListTest.choose(browser, "Suche Adresse");
            ((ContentItem) ((Form) App.getDisplay().getCurrent()).get(0)).setText("zora");
            ((CommandListener) App.getDisplay().getCurrent()).commandAction(AddressListScreen.backCommand, App.getDisplay().getCurrent());
            MapListTest.waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                    && "Kein Kontakt gefunden!".equals(String.valueOf(shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
            list.setSelectedIndex(list.indexOf("Bert"), true);
            list.commandAction(AddressListScreen.backCommand, list);
            MapListTest.waitFor(() -> App.getDisplay().getCurrent() == dialog);
            // +43664222 comes back as 0043664222: the leading plus is written as 00.
            assertEquals("0043664222", dialog.numberField.getText());

            // two contacts ticked by a tap each: the number gets the SMS, the address the POST
            dialog.numberField.getListener().onItemAction((Command) dialog.numberField.getItems().firstElement(), dialog.numberField);
            MapListTest.waitFor(() -> App.getDisplay().getCurrent() instanceof AddressListScreen);
            AddressListScreen several = (AddressListScreen) App.getDisplay().getCurrent();
            tapRow(several, "Anna");
            tapRow(several, "Cleo");
            // Both ticks are held and the list is still shown, so a tap toggles a row without
            // ending the choice.
            assertTrue(App.getDisplay().getCurrent() == several && several.isSelected(several.indexOf("Anna")) && several.isSelected(several.indexOf("Cleo")));
            several.commandAction(AddressListScreen.backCommand, several);
            MapListTest.waitFor(() -> App.getDisplay().getCurrent() == dialog);
            dialog.messageField.setText("Treffpunkt");
            MapListTest.choose(browser, "Senden");
            ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
            // Both channels must fire: Anna's number gets the SMS and Cleo's URL gets the POST.
            MapListTest.waitFor(() -> sms.getLastSentDataMessageParams() != null && server.posts.size() == 1);
            // Anna's number has no plus, so it is used as written.
            assertEquals("0664111", sms.getLastSentDataMessageParams().getDestinationAddress());
            assertEquals("Treffpunkt", ((com.sun.net.httpserver.Headers) server.posts.firstElement()).getFirst("message"));
        } finally {
            server.stop();
        }
    }

    /** A tap on the list's row of that title. */
    static void tapRow(android.view.View view, String title) {
        // Titles are matched by prefix, so a row that shows more text after the name still counts.
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().startsWith(title)) {
            view.performClick();
        }
        // The walk recurses depth-first through every child, and every matching view is clicked,
        // not only the first.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            tapRow(((android.view.ViewGroup) view).getChildAt(i), title);
        }
    }
}
