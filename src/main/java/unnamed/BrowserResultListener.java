/*
 * Menu whose confirmation opens the chosen route in the browser when the base Menu left it
 * unhandled and the result is positive; it always reports the event as handled.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

public class BrowserResultListener
    extends Menu
{
    final NavBrowser browser;


    public BrowserResultListener(NavBrowser browser)
    {
        this.browser = browser;
    }


    @Override
    public boolean onConfirm(boolean result, Object possibleRoute, int i)
    {
        if ( !super.onConfirm( result, possibleRoute, i ) && result )
        {
            browser.openItem( possibleRoute );
        }
        return true;
    }
}
