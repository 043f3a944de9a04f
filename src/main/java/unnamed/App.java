package unnamed;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.Display;

import java.util.concurrent.locks.ReentrantLock;

import fendelor.apps.navBrowser.NavBrowser;

import javax.microedition.midlet.MIDlet;

/**
 * The running program as its screens see it: the display, the commands shared by all screens, the
 * busy box and the UI thread.
 */
public class App {
    /**
     * MIDlet.onBackPressed fires the first command of type 2 or 7, so backCommand or EXIT.
     */
    public static final Command defaultCommand = new Command("", 1, 0);
    public static final Command backCommand = new Command("Zurück", 2, 1);
    public static final Command cancelCommand = new Command("Abbrechen", 3, 1);
    public static final Command stopCommand = new Command("Stop", 6, 1);
    public static final Command EXIT = new Command("Beenden", 7, 1);
    /** Held while a screen is being built that others must not replace. */
    public static final ReentrantLock screenLock = new ReentrantLock();

    /** Whether maps can be preloaded here. */
    public static boolean preloadAvailable = true;
    /** The map tools' state after a dialog: no hot menu open. */
    public static final int defaultState = -1;
    /** Above 0 while a dialog owns the display; renderers are then not shown. */
    public static int dialogMode;
    /** The running program, set at its start. */
    public static NavBrowser session;
    public static Display display;
    /** The program runs on a device, which measures its screen itself. */
    public static boolean onDevice = true;
    /** The map draws only into the clip of the split view. */
    public static boolean clipDisplay;
    /** The map is drawn tilted, where the device has no 3D. */
    public static boolean perspectiveMode;
    /** The map fills the screen without the title. */
    public static boolean fullScreen;
    /** The statistics follow the compass's heading. */
    public static boolean followTrack;
    /** Whether icons come from the "dlg/" variants first. */
    public static boolean useDialogIcons;

    private static DisplayController displayController;
    private static ProgressDialog busyBox;
    private static boolean progressCancelled;

    public static void start(NavBrowser browser) {
        // session is set first; ViewManager.getInstance returns the view made in onCreate.
        session = browser;
        displayController = new DisplayController(ViewManager.getInstance(browser));
        display = ViewManager.instance.display;
    }

    /** The display, or null before the start. */
    public static DisplayController getDisplay() {
        return displayController;
    }

    /** Runs the job on the UI thread, at once when called there. */
    public static void invokeLater(Runnable job) {
        // Before ViewManager exists the job runs on the caller's thread.
        if (ViewManager.instance == null || ViewManager.instance.uiThread == Thread.currentThread()) {
            job.run();
        } else {
            ViewManager.instance.post(job);
        }
    }

    /** Shows or closes the busy box, which the user may cancel. */
    public static void setBusy(final boolean busy) {
        invokeLater(new Runnable() {
            public void run() {
                // There is no count: a second setBusy(true) keeps the one box, and one
                // setBusy(false) closes it.
                if (busy && busyBox == null) {
                    // Each new box starts uncancelled.
                    progressCancelled = false;
                    busyBox = new ProgressDialog(MIDlet.a);
                    busyBox.setMessage("Bitte warten...");
                    busyBox.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface d) {
                            progressCancelled = true;
                            // Cleared so a later setBusy(false) does nothing and setBusy(true)
                            // opens a new box.
                            busyBox = null;
                        }
                    });
                    busyBox.show();
                } else if (!busy && busyBox != null) {
                    busyBox.dismiss();
                    busyBox = null;
                }
            }
        });
    }

    public static void setBusyMessage(final String text) {
        invokeLater(new Runnable() {
            public void run() {
                // Without a box the message is dropped.
                if (busyBox != null) {
                    busyBox.setMessage(text);
                }
            }
        });
    }

    /** Whether the user cancelled the last busy box. */
    public static boolean isProgressCancelled() {
        // Stays true until the next box opens.
        return progressCancelled;
    }

    /** Shows the screen shown before the current one. */
    public static void goBack() {
        displayController.setCurrent(displayController.previous);
    }

    /** Shows the main screen. */
    public static void showMenu() {
        displayController.setCurrent(session.mainScreen);
    }
}
