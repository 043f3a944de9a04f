/*
 * Connects the NMS list to the browser. Returning from the list refreshes the main view only after
 * entries changed. Placing an entry turns its coordinates into a waypoint and shows it either on
 * the main map or through the router.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

public class BrowserNavigation
    extends NmsListScreen
{
    final NavBrowser browser;


    public BrowserNavigation(NavBrowser browser)
    {
        this.browser = browser;
    }


    @Override
    public void refreshView()
    {
        // The refresh happens only when NmsItem reports a change, as set by SettingWriterTask's
        // doWork; the main screen is shown again in either case.
        if ( NmsItem.isModified() )
        {
            NavBrowser.getMainView( browser ).refresh();
        }
        App.getDisplay().setCurrent( NavBrowser.getMainView( browser ).getScreen() );
    }


    @Override
    public boolean placeEntry(MapSource model, NmsItem entry)
    {
        final GeoPoint gp = entry.getCoordinates();
        GeoPoint point;

        // Entries without coordinates still reach the map-mode or router call below, with a null
        // point.
        if ( gp != null )
        {
            point = new TrackPoint( gp, entry.getName(), null );
            ( (TrackPoint) point ).setSpecialTime(true);
            AppContext2.getHost().getTrackManager().addWaypoint( (TrackPoint) point, null );
        }

        else
        {
            point = null;
        }

        // if model == routed map show position on main map
        boolean showModeless;

        // Compared by identity with the navigator's current target, which is what getRouteModel
        // returns. A model obtained from getRouteModel therefore takes this branch, and the method
        // returns false.
        if ( model == NavBrowser.getNavigator( browser ).getCurrentTarget() )
        {
            NavBrowser.getNavigator( browser ).setMapMode( MapMode.KIND_C, point );
            showModeless = false;
        }

        // otherwise pass the point to the router
        else
        {
            showModeless = NavBrowser.router.loadLayer( model, point, false );
        }

        return showModeless;
    }


    @Override
    public MapSource getRouteModel()
    {
        return NavBrowser.getNavigator( browser ).getCurrentTarget();
    }
}
