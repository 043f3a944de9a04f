package unnamed;

/**
 * The tour service's access: granted with its licence; else the activation is offered.
 */
public class AccessGate {
    public static boolean isGranted() {
        return LicenseManager.getInstance().hasSecondLicense();
    }

    /** Offers the activation; without it the task runs, or else the screen shows. */
    public static void request(final Screen screen, BackgroundTask task) {
        // Without a task given, one that does nothing and then shows the screen stands in.
        TrackSearch.showActivationDialog(task != null ? task : new BackgroundTask() {
            protected void doWork() {
            }

            protected void onFinished() {
                App.getDisplay().setCurrent(screen);
            }
        });
    }
}
