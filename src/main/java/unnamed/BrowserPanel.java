package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

/**
 * NavBrowser's map screen; for the 3D map it provides the open map and the screen, and shows the
 * map screen again when the 3D map is torn down.
 */
public class BrowserPanel
    extends MapCanvas
    implements MapProvider, MapDestroyListener
{
    final NavBrowser browser;


    public BrowserPanel(NavBrowser browser, UiController uiController)
    {
        super( uiController );
        this.browser = browser;
    }

    public MapElement[] getMapElements()
    {
        return new MapElement[] {currentMapSpec, getCurrentTarget()};
    }

    public int getDensityDpi()
    {
        return browser.getResources().getDisplayMetrics().densityDpi;
    }

    public void onMapDestroyed()
    {
        ViewManager.instance.currentView = null;
        App.getDisplay().setCurrent(browser.gui);
    }
}
