package unnamed;

/**
 * A dialog's listener until another is set: closes the dialog and shows the screen behind it.
 */
class DialogCommandListener implements CommandListener {
    private final DialogController owner;

    DialogCommandListener(DialogController owner) {
        this.owner = owner;
    }

    @Override
    public void commandAction(Command c, Screen s) {
        // The command is ignored; any command just closes the dialog.
        App.getDisplay().dismiss(owner);
    }
}
