package unnamed;

/**
 * A job whose work runs on an executor's thread and whose finish runs on the UI thread; an
 * exception of the work is kept in error.
 */
public abstract class BackgroundTask implements FinishableTask {
    protected Exception error;
    private final boolean showProgress;
    /** Set by the first finish of a run: a job that finishes itself is not finished twice. */
    private boolean finished;

    public BackgroundTask() {
        this(false);
    }

    public BackgroundTask(boolean showProgress) {
        this.showProgress = showProgress;
    }

    /** Any executor may run the job. */
    public boolean acceptsExecutor(int key) {
        return true;
    }

    @Override
    public final void run() {
        // Reset on every run, so a job that runs again can be finished again.
        finished = false;
        if (showProgress) {
            App.setBusy(true);
        }
        // onStart is only queued, so it may run after doWork has already begun.
        App.invokeLater(new Runnable() {
            public void run() {
                onStart();
            }
        });
        try {
            doWork();
        } catch (Exception ex) {
            // The failure is kept for onFinished to read; run itself never throws an Exception.
            error = ex;
        }
    }

    @Override
    public final void finish() {
        // A second finish in the same run does nothing.
        if (finished) {
            return;
        }
        finished = true;
        App.invokeLater(new Runnable() {
            public void run() {
                if (showProgress) {
                    // Busy is cleared before either ending runs, whether or not the job was
                    // cancelled.
                    App.setBusy(false);
                }
                if (isCancelled()) {
                    onCancel();
                } else {
                    onFinished();
                }
            }
        });
    }

    /** Runs on the UI thread as the work begins. */
    protected void onStart() {
    }

    /** Readies the job to run again. */
    protected void clearRequest() {
        // Only the error is cleared; finished resets at the start of the next run.
        error = null;
    }

    protected abstract void doWork() throws Exception;

    protected void onFinished() {
    }

    /** Whether the user cancelled the job's busy box. */
    protected boolean isCancelled() {
        return showProgress && App.isProgressCancelled();
    }

    /** The user cancelled the busy box: the job ends here instead of in onFinished. */
    protected void onCancel() {
    }
}
