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

    /** The position also goes to the 3D map while it shows. */
    @Override
    public void onProviderUpdate(LocationProvider lp, DataMessage event)
    {
        super.onProviderUpdate(lp, event);
        if (browser.glMap != null && event != null && event.getPosition() != null)
        {
            browser.glMap.setLocation(event.getPosition());
        }
    }

    /** The tool buttons' modes also go to the 3D map while it shows. */
    @Override
    public void setOption(int key, int value)
    {
        super.setOption(key, value);
        if (browser.glMap != null)
        {
            browser.glMap.setMode(key, value);
        }
    }

    public MapElement[] getMapElements()
    {
        return new MapElement[] {currentMapSpec, getCurrentTarget()};
    }

    public int getDensityDpi()
    {
        return browser.getResources().getDisplayMetrics().densityDpi;
    }

    /** Called on the render thread once the 3D map is torn down. */
    public void onMapDestroyed()
    {
        App.invokeLater(new Runnable()
        {
            public void run()
            {
                browser.glMap = null;
                ViewManager.instance.currentView = null;
                App.getDisplay().setCurrent(browser.gui);
                // as the 3D button's own leaving does
                MapGuiLayer.button3d.clearFlag(2);
                browser.gui.openSelectedMap();
            }
        });
    }
}
