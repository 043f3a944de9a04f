package unnamed;

/**
 * A job on a thread of its own that can be stopped; when reportErrors is set a failure is shown.
 */
public abstract class AsyncTask implements Runnable {
    private final String name;
    private final boolean reportErrors;
    private Thread thread;

    public AsyncTask(String name, boolean reportErrors) {
        this.name = name;
        this.reportErrors = reportErrors;
    }

    public synchronized void start() {
        // Each start makes a fresh thread named after the job and replaces the reference to any
        // earlier one.
        thread = new Thread(this, name);
        thread.start();
    }

    public synchronized boolean isRunning() {
        return thread != null && thread.isAlive();
    }

    public synchronized void stop() {
        if (thread != null) {
            // This only asks the thread to stop; doWork must check the interrupt to end early.
            thread.interrupt();
        }
    }

    @Override
    public void run() {
        try {
            doWork();
        } catch (Exception ex) {
            if (reportErrors) {
                Logger.errorDialog(name, ex);
            } else {
                Logger.error(name, ex);
            }
        }
    }

    protected abstract void doWork() throws Exception;
}
