/*
 * Waits the given milliseconds on its own thread, then, if the owner's dialog is still open, marks
 * it answered and passes a null command to its listener on the UI thread.
 */
package unnamed;

/**
 * Closes a dialog after its time unless it was answered before.
 */
class AutoCloseThread extends Thread {
    private final DialogController owner;
    private final int millis;

    AutoCloseThread(DialogController owner, int millis) {
        this.owner = owner;
        this.millis = millis;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            // An interrupt during the wait ends the thread without answering the dialog.
            return;
        }
        if (!owner.dismissed) {
            owner.dismissed = true;
            App.invokeLater(new Runnable() {
                public void run() {
                    // The null command is how the listener learns that the time ran out.
                    owner.listener.commandAction(null, owner.screen);
                }
            });
        }
    }
}
