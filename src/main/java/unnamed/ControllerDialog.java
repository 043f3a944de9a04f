/*
 * An alert dialog on the running MIDlet's context, titled, that the back key cannot cancel.
 */
package unnamed;

import android.app.AlertDialog;

import javax.microedition.midlet.MIDlet;

/**
 * The Android dialog of a DialogController.
 */
class ControllerDialog extends AlertDialog {
    ControllerDialog(DialogController owner, String title) {
        super(MIDlet.a());
        setTitle(title);
        setCancelable(false);
    }
}
