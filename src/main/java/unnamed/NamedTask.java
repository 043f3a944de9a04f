package unnamed;

/**
 * A job with a name, run on the background executor; a failure is shown under that name.
 */
public abstract class NamedTask implements Runnable {
    protected final String name;

    public NamedTask(String name) {
        this.name = name;
    }

    public void start() {
        TaskExecutor.execute(this);
    }

    @Override
    public void run() {
        try {
            runTask();
        } catch (Exception ex) {
            Logger.errorDialog(name, ex);
        }
    }

    protected abstract void runTask() throws Exception;
}
