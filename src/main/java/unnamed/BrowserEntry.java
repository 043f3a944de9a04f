/*
 * Turns incoming text messages into NmsItem entries. Each notification drains the connection, and
 * each text is split at its last "(lat;lon)" group into message and position. Each item is then
 * stamped with the receive time and sent on.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The browser's messenger: each message that arrives is kept as a received NMS, with the position
 * that its text carries as "(lat;lon)".
 */
public class BrowserEntry
    extends SmsMessenger
{
    final NavBrowser browser;


    public BrowserEntry(NavBrowser browser, String string, GameHost gameHost)
    {
        super( string, gameHost );
        this.browser = browser;
    }

    @Override
    public void notifyIncomingMessage(SmsConnection connection) {
        // Reads until receive() returns null, so messages that queued up before a single
        // notification are all handled here.
        for (SmsMessage m = connection.receive(); m != null; m = connection.receive()) {
            String text = m.getPayloadText();
            int open = text.lastIndexOf('(');
            int semicolon = text.indexOf(';', open);
            int close = text.indexOf(')', semicolon);
            // For "Meet at (52.5;13.4)" the indices give the strings "52.5" and "13.4"; if no
            // well-formed group follows the last '(', the position stays null.
            GeoPoint position = open >= 0 && semicolon > open && close > semicolon
                    ? new GeoPoint(text.substring(open + 1, semicolon), text.substring(semicolon + 1, close)) : null;
            NmsItem item = new NmsItem(0x8001, null, m.getAddress().substring("sms://".length()),
                    position != null ? text.substring(0, open).trim() : text, position);
            // The label is the local time of receipt in the dd_MM_yyyy_HH:mm pattern, not a time
            // carried in the message.
            item.label = new SimpleDateFormat("dd_MM_yyyy_HH:mm").format(new Date());
            item.send();
        }
    }
}

