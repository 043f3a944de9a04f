package unnamed;

/**
 * A job whose finish runs after its work.
 */
public interface FinishableTask extends Runnable {
    /**
     * Kept apart from run so a job can work in one thread and report in another, as ExportTask
     * does.
     */
    void finish();
}
