/*
 * Background task that reconnects GPS through startDefault(1) and, on success, marks GPS enabled
 * in the main view. On failure it stores "gps connected" as false, shows an error dialog and logs
 * the exception.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

public class GpsReconnectTask
    extends BackgroundTask
{
    final NavBrowser browser;


    public GpsReconnectTask(NavBrowser browser)
    {
        super();
        this.browser = browser;
    }


    @Override
    public void doWork()
    {
        try
        {
            NavBrowser.getGpsHandler( browser ).startDefault( 1 );
            // Reached only if startDefault did not throw, so the view is never marked enabled
            // after a failed connect.
            NavBrowser.getMainView( browser ).setGpsEnabled( true );
        }
        catch (Exception e)
        {
            try
            {
                Properties.getInstance().set( "gps connected", "false" );
            }
            catch (Exception ex)
            {
            }
            Dialogs.show( "Fehler", "GPS Verbinden fehlgeschlagen" );
            Logger.error( "reconnect to GPS failed!", e );
        }
    }
}
