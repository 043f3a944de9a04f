/*
 * Background task that starts the browser's GPS handler with arguments 2 and 6; any exception from
 * the start is swallowed, so a failure leaves no trace.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

public class DelayedRedrawTask
    extends BackgroundTask
{
    final NavBrowser browser;


    public DelayedRedrawTask(NavBrowser browser)
    {
        super();
        this.browser = browser;
    }


    @Override
    public void doWork()
    {
        try
        {
            NavBrowser.getGpsHandler( browser ).start( 2, 6 );
        }
        catch (Exception e)
        {
        }
    }
}
