package unnamed;

import android.content.DialogInterface;

/**
 * Passes a tap on one of a dialog's three buttons to its command listener as the button's command.
 */
class DialogButtonListener implements DialogInterface.OnClickListener {
    private final DialogController owner;

    DialogButtonListener(DialogController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Command c = which == DialogInterface.BUTTON_POSITIVE ? owner.buttons[0]
                : which == DialogInterface.BUTTON_NEGATIVE ? owner.buttons[1] : owner.buttons[2];
        owner.dismissed = true;
        owner.listener.commandAction(c, owner.screen);
    }
}
