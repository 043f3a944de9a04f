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
        // maps from destDir after the copy.
        try
        {
            if ( parent.request.isSelected( 0 ) )
            {
                ExportTask.copyMaps( parent.destDir, parent.mapName, null, true );
            }

            else
            {
                ExportTask.copyMaps( parent.destDir, parent.mapName, "maps", true );
            }
            // The store is pointed at mapName before any removal.
            if ( NavBrowser.getMapStore( parent.browser ) != null )
            {
                NavBrowser.getMapStore( parent.browser ).setPath( parent.mapName );
            }
            if ( parent.request.isSelected( 1 ) )
            {
                ExportTask.removeMaps( parent.destDir, true );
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
