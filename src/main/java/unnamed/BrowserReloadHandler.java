/*
 * Handles the reload prompt's commands: a command of type 7 only unpauses the host, and any other
 * command restarts the browser with start(false, true).
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

public class BrowserReloadHandler
    implements CommandListener
{
    final NavBrowser browser;


    public BrowserReloadHandler(NavBrowser navBrowser)
    {
        browser = navBrowser;
    }


    @Override
    public void commandAction(Command command, Screen screen)
    {
        if ( command.getType() == 7 )
        {
            AppContext2.getHost().setPaused( false );
        }

        else
        {
            browser.start( false, true );
        }
    }
}
