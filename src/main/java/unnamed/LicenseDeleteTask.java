/*
 * Runs as a named task that, when the given key exists in the settings, sets it to "false",
 * reloads all license state and then shows a confirmation dialog.
 */
package unnamed;

class LicenseDeleteTask extends NamedTask {
    private final String licenseId;
    private final LicenseReleaseCallback owner;

    LicenseDeleteTask(LicenseReleaseCallback owner, String message, String licenseId) {
        super(message);
        this.owner = owner;
        this.licenseId = licenseId;
    }

    @Override
    public void runTask() {
        if (Properties.getInstance().has(licenseId)) {
            Properties.getInstance().set(licenseId, "false");
            LicenseManager.getInstance().reload();
            Dialogs.show("Lizenz", "Lizenzen wurden gelöscht.");
        }
    }
}
