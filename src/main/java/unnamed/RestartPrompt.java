package unnamed;

class RestartPrompt
    implements CommandListener
{
    final MapCopyTask task;


    RestartPrompt(MapCopyTask task2)
    {
        task = task2;
    }


    /**
     * Any answer resumes the host.
     */
    @Override
    public void commandAction(Command command, Screen screen)
    {
        AppContext2.getHost().setPaused(false);
    }
}
