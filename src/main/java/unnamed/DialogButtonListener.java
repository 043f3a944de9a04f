package unnamed;

import android.content.DialogInterface;

/**
 * Closes the dialog on a tap on one of its three buttons and passes the button's command to its
 * command listener.
 */
class DialogButtonListener implements DialogInterface.OnClickListener {
    private final DialogController owner;

    DialogButtonListener(DialogController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button other than positive and negative maps to the third command.
        Command c = which == DialogInterface.BUTTON_POSITIVE ? owner.buttons[0]
                : which == DialogInterface.BUTTON_NEGATIVE ? owner.buttons[1] : owner.buttons[2];
        // Marked dismissed first so that a pending auto-close does nothing; the listener runs only
        // after the dialog is gone.
        owner.dismissed = true;
        App.getDisplay().dismiss(owner);
        owner.listener.commandAction(c, owner.screen);
    }
}
