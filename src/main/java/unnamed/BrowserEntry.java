package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

/**
 * Stores the browser next to the messenger state set up by the superclass.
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
}
