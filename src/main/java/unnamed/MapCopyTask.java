package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

class MapCopyTask
    extends BackgroundTask
{
    final ExtractCallback parent;


    MapCopyTask(ExtractCallback parent)
    {
        super();
        this.parent = parent;
    }


    @Override
    public void doWork()
    {
        // Option 0 chooses the null subfolder argument instead of "maps". Option 1 also removes
        // maps from oldDir after the copy.
        try
        {
            if ( parent.options.isSelected( 0 ) )
            {
                ExportTask.copyMaps( parent.oldDir, parent.newDir, null, true );
            }

            else
            {
                ExportTask.copyMaps( parent.oldDir, parent.newDir, "maps", true );
            }
            // The store is pointed at newDir before any removal.
            if ( NavBrowser.getMapStore( parent.browser ) != null )
            {
                NavBrowser.getMapStore( parent.browser ).setPath( parent.newDir );
            }
            if ( parent.options.isSelected( 1 ) )
            {
                ExportTask.removeMaps( parent.oldDir, true );
            }
        }

        catch ( Throwable t )
        {
            // The failure is shown instead of the restart dialog.
            t.printStackTrace();
            error = new Exception( t );
        }
    }
    
    
    @Override
    public void onFinished()
    {
        if ( error != null )
        {
            Logger.errorDialog( "Karten kopieren fehlgeschlagen!", error );
            return;
        }
        Dialogs.showDialog( "EXIT", "Diese Änderung erfordert einen Neustart!", new RestartPrompt( this ) );
    }
}
