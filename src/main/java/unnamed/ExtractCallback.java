package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

public class ExtractCallback
    implements CommandListener
{
    final NavBrowser browser;
    final ChoiceGroup request;
    final String destDir;
    final String mapName;


    public ExtractCallback(NavBrowser browser, ChoiceGroup request,
        String destDir, String mapName)
    {
        this.browser = browser;
        this.request = request;
        this.destDir = destDir;
        this.mapName = mapName;
    }


    /**
     * Yes copies the maps in the background. Anything else resets the store path to destDir and
     * keeps the old directory.
     */
    @Override
    public void commandAction(Command c, Screen s)
    {
        if ( c == Dialogs.yesCommand )
        {
            TaskExecutor.execute( new MapCopyTask(this) );
        }

        else
        {
            if ( NavBrowser.getMapStore( browser ) != null )
            {
                try
                {
                    // Throwable is caught so that the follow-up task still runs.
                    NavBrowser.getMapStore( browser ).setPath( destDir );
                }

                catch ( Throwable t )
                {
                    t.printStackTrace();
                }
            }

            TaskExecutor.execute( new KeepOldDirTask( this ) );
        }
    }
}
