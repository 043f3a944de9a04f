/*
 * Answers the prompt about moving the map directory. It holds the browser, the option choices and
 * both directory paths, which MapCopyTask and KeepOldDirTask read through it after the answer.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

public class ExtractCallback
    implements CommandListener
{
    final NavBrowser browser;
    /**
     * Options 0 and 1 are read by MapCopyTask when it runs, so their selection at that moment
     * counts.
     */
    final ChoiceGroup options;
    final String oldDir;
    final String newDir;


    public ExtractCallback(NavBrowser browser, ChoiceGroup options,
        String oldDir, String newDir)
    {
        this.browser = browser;
        this.options = options;
        this.oldDir = oldDir;
        this.newDir = newDir;
    }


    /**
     * Yes copies the maps in the background. Anything else resets the store path to oldDir and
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
            // A failing setPath is only printed; the keep-old-directory dialog follows either way.
            if ( NavBrowser.getMapStore( browser ) != null )
            {
                try
                {
                    NavBrowser.getMapStore( browser ).setPath( oldDir );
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
