/*
 * Handles preinstalled-license replies differently from LicenseFetcher: it records a magic the
 * server disabled and stores a license sent as hex text, without the follow-up rounds of the base
 * class.
 */
package unnamed;

import java.io.IOException;

class PreinstalledLicenseRequest extends LicenseFetcher {
    private final LicenseManager owner;
    private final String requestedMagic;

    PreinstalledLicenseRequest(LicenseManager owner, String requestedMagic) {
        this.owner = owner;
        this.requestedMagic = requestedMagic;
    }

    @Override
    public void onFinished() {
        App.getDisplay().setTitle((String) null);
        try {
            if (error != null) {
                throw error;
            } else {
                LicenseResponse response = parseResponse();
                String disabledMagic = (String) response.getProperties().get(
                        "disabledmagic");
                // Only a disabled magic equal to the requested one is remembered, so
                // requestPreinstalledLicense skips it from then on.
                if (disabledMagic != null
                        && disabledMagic.equals(requestedMagic)) {
                    Properties.getInstance().set("magic_" + disabledMagic,
                            "true");
                    Logger.error("Magic deactivated by server: \""
                            + disabledMagic + "\"");
                }
                String license = (String) response.getProperties().get(
                        "license");
                if (license != null) {
                    String result = LicenseManager.getInstance().readLicenseText(Messages
                            .hexToBytes(license));
                    // A license text that readLicenseText rejects is reported as an error rather
                    // than ignored.
                    if (result == null) {
                        throw new Exception("Adding License failed: " + license);
                    }
                }
            }
        } catch (IOException ioe) {
            // I/O failures, such as a missing network, go to a dialog; everything else is only
            // logged.
            Logger.errorDialog("Lizenz", ioe);
        } catch (Throwable e) {
            Logger.error("Lizenz", e);
        }
    }
}
