/*
 * Task with no background work; when it finishes, it shows the dialog saying that the old
 * directory stays and a restart is needed.
 */
package unnamed;

class KeepOldDirTask
    extends BackgroundTask
{
    final ExtractCallback parent;


    KeepOldDirTask(ExtractCallback parent)
    {
        super();
        this.parent = parent;
    }


    @Override
    public void doWork()
    {
    }

    @Override
    public void onFinished()
    {
        Dialogs.showDialog( "EXIT", "Das alte Verzeichnis wird beibehalten!\nDiese Änderung erfordert einen Neustart!", new KeepOldDirPrompt( this ) );
    }
}
