/*
 * Marks NMS items as modified in the background. On finish it stores "false" under the given
 * record name, then reopens settings category 32 if the settings screen is showing, or shows an
 * error dialog.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

public class SettingWriterTask
    extends BackgroundTask
{
    final NavBrowser browser;
    final String recordName;


    public SettingWriterTask(NavBrowser browser, String recordName)
    {
        super();
        this.browser = browser;
        this.recordName = recordName;
    }


    @Override
    public void doWork()
    {
        // This flag is what makes BrowserNavigation.refreshView refresh the main view next time.
        NmsItem.setModified(true);
    }

    
    @Override
    public void onFinished()
    {
        try
        {
            Properties.getInstance().set( recordName, "false" );
        }

        catch ( Exception ex )
        {
            // Kept in error so that the branch below reports it instead of reopening settings.
            error = ex;
        }

        if ( error == null )
        {
            Screen screen = App.getDisplay().getCurrent();

            if ( screen instanceof SettingsScreen )
            {
                ( (SettingsScreen) screen ).openCategory( 32 );
            }
        }

        else
        {
            Logger.errorDialog( "PIM Error!", error );
        }
    }
}
