/*
 * Handles the license entry dialog: on save it requests a license for a non-empty code, and on any
 * command it returns to the screen that was showing when the listener was built.
 */
package unnamed;

class LicenseInputListener implements CommandListener {
    private final LicenseManager owner;
    private final ContentItem input;
    private Screen screen;

    LicenseInputListener(LicenseManager owner, ContentItem input) {
        this.owner = owner;
        this.input = input;
        screen = App.getDisplay().getCurrent();
    }

    @Override
    public void commandAction(Command event, Screen current) {
        if (event == Dialogs.SAVE_COMMAND) {
            String code = input.getText();
            if (code.length() > 0) {
                LicenseManager.getInstance().requestLicenseByCode(code);
            }
            App.getDisplay().setCurrent(screen);
        } else {
            App.getDisplay().setCurrent(screen);
        }
    }
}
