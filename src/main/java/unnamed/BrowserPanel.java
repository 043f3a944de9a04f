package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

/**
 * Keeps the browser reference for later use; the constructor only stores it.
 */
public class BrowserPanel
    extends MapCanvas
{
    final NavBrowser browser;


    public BrowserPanel(NavBrowser browser, UiController uiController)
    {
        super( uiController );
        this.browser = browser;
    }
}
