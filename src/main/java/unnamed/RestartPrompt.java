/*
 * Listener for the restart dialog after a map copy; any command unpauses the host.
 */
package unnamed;

class RestartPrompt
    implements CommandListener
{
    final MapCopyTask task;


    RestartPrompt(MapCopyTask task)
    {
        this.task = task;
    }


    @Override
    public void commandAction(Command command, Screen screen)
    {
        AppContext2.getHost().setPaused(false);
    }
}
