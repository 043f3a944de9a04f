package unnamed;

/**
 * Ends an area download on the UI thread: an error is shown, else the dialog closes.
 */
public class DownloadFinishedCallback implements Runnable {
    private final MapDownloadDialog dialog;
    private final Exception error;

    public DownloadFinishedCallback(MapDownloadDialog owner, MapDownloadDialog dialog, Exception error) {
        this.dialog = dialog;
        this.error = error;
    }

    public void run() {
        // Clears the dialog's layout on both outcomes, before the error shows or the dialog
        // closes.
        dialog.setLayout((Layout) null);
        if (error != null) {
            Logger.errorDialog("Karten Download fehlgeschlagen!", error);
        } else {
            dialog.hide();
        }
    }
}
