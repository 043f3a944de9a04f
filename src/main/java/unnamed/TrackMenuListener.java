/*
 * Menu that opens the chosen waypoint in the browser on a positive confirmation the base Menu left
 * unhandled. It always reports the event as handled, and it prints as TRACKMENU.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

public class TrackMenuListener
    extends Menu
{
    final NavBrowser browser;


    public TrackMenuListener(NavBrowser navBrowser)
    {
        browser = navBrowser;
    }


    @Override
    public boolean onConfirm(boolean result, Object possibleWaypoint, int i)
    {
        if ( !super.onConfirm( result, possibleWaypoint, i ) && result )
        {
            browser.openItem( possibleWaypoint );
        }
        return true;
    }


    @Override
    public String toString()
    {
        return "TRACKMENU";
    }
}
