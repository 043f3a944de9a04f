/*
 * Listener for the keep-old-directory dialog; any command on it unpauses the host.
 */
package unnamed;

class KeepOldDirPrompt
    implements CommandListener
{
    final KeepOldDirTask task;


    KeepOldDirPrompt(KeepOldDirTask task)
    {
        this.task = task;
    }


    @Override
    public void commandAction(Command command, Screen screen)
    {
        AppContext2.getHost().setPaused(false);
    }
}
