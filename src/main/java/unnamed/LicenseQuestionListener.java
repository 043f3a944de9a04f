/*
 * Listens to a confirm dialog and requests the license for its item when OK is chosen; any other
 * command does nothing.
 */
package unnamed;

class LicenseQuestionListener implements CommandListener {
    private final LicenseManager owner;
    private final LicenseItem item;

    LicenseQuestionListener(LicenseManager owner, LicenseItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void commandAction(Command event, Screen current) {
        if (event == Dialogs.okCommand) {
            owner.requestLicense(item);
        }
    }
}
