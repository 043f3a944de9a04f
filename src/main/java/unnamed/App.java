package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

/**
 * The running program as its screens see it: the display, the commands shared by all screens and
 * the UI thread.
 */
public class App {
    public static final Command defaultCommand = new Command("", 1, 0);
    /** Above 0 while a dialog owns the display; renderers are then not shown. */
    public static int dialogMode;
    /** The running program, set at its start. */
    public static NavBrowser session;

    private static App instance;
    private static DisplayController displayController;

    public static void start(NavBrowser browser) {
        session = browser;
        displayController = new DisplayController(ViewManager.getInstance(browser));
        instance = new App();
    }

    public static App getInstance() {
        return instance;
    }

    public static DisplayController getDisplay() {
        return displayController;
    }

    /** Runs the job on the UI thread, at once when called there. */
    public static void invokeLater(Runnable job) {
        if (ViewManager.instance == null || ViewManager.instance.uiThread == Thread.currentThread()) {
            job.run();
        } else {
            ViewManager.instance.post(job);
        }
    }

    /** Shows or clears the busy box on the current screen. */
    public static void setBusy(boolean busy) {
        displayController.setTitle(busy ? "Bitte warten..." : null);
    }
}
