package unnamed;

/**
 * A background job whose busy box shows its title and text from the moment it is made; where the
 * job is cancellable, cancelling the box ends it with onCancel.
 */
public abstract class DialogTask extends BackgroundTask {
    private final boolean cancellable;

    public DialogTask(boolean cancellable, String title, String text) {
        super(true);
        this.cancellable = cancellable;
        // Busy is shown at construction, before the job runs, with the title and text on two
        // lines.
        App.setBusy(true);
        App.setBusyMessage(title + "\n" + text);
    }

    @Override
    protected boolean isCancelled() {
        // A job that is not cancellable never counts as cancelled.
        return cancellable && super.isCancelled();
    }
}
