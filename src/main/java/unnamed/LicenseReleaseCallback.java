/*
 * Starts a license delete task for each license id it receives as text.
 */
package unnamed;

final class LicenseReleaseCallback implements TextListener {
    @Override
    public void append(final String licenseId) {
        new LicenseDeleteTask(this, "0147 Lizenz freigeben fehlgeschlagen!", licenseId).start();
    }
}
