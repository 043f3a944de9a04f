/*
 * Checks a chosen map with validate in the background and opens it when the result is 0. A result
 * of 2 stops without an error, 3 and any other non-zero value set different errors, and 3D layered
 * maps are turned away with an info dialog. onFinished refreshes the icons and leaves the list
 * when no error was set, and otherwise leaves the list and logs the error.
 */
package unnamed;

class OpenLicensedMapTask extends BackgroundTask {
    CommandListener listener;
    int licenseNumber;
    final MapListView owner;
    final MapSource map;

    OpenLicensedMapTask(final MapListView owner, final MapSource map) {
        this.owner = owner;
        this.map = map;
    }

    @Override
    public void doWork() {
        final StringBuffer errorMessages = new StringBuffer();
        // Validation runs before the 3D check, so 3D maps are validated as well but never opened
        // here.
        final int licensingResult = this.map.validate(errorMessages);
        listener = null;
        if (this.map instanceof LayeredMap && ((LayeredMap) map).is3D()) {
            // The dialog comes from the background work and no error is set, so onFinished still
            // refreshes the icons and leaves the list.
            Dialogs.show("Info", "3D Karten bitte unter den 3D mit dem Hot-Menu \u00f6ffen.");
            return;
        } else if (licensingResult == 2) {
            return;
        } else if (licensingResult == 3) {
            this.error = new Exception("0125 Deine Lizenz f\u00fcr Bergfix ist abgelaufen, bitte hole dir eine neue version von www.bergfix.example!");
            return;
        } else if (licensingResult != 0) {
            this.error =
                new Exception(
                    "0002 \u00d6ffnen der Karte \"@\" fehlgeschlagen!\n"
                        + errorMessages.toString() + "," + map.name);
            return;
        }
        // Only layered maps are moved to the owner's filter point before opening.
        if (this.map instanceof LayeredMap) {
            ((LayeredMap) this.map).setPosition(this.owner.filter);
        }
        this.owner.openMap(this.map);
    }

    @Override
    public void onFinished() {
        if (this.error == null) {
            if (this.listener != null) {
                Dialogs
                    .showConfirm(
                        "Info",
                        Messages
                            .format(
                                "0132 Du hast noch keine Lizenz f\u00fcr \"@\" (Nr.@)!\n\nUm eine Lizenz zu erhalten musst du eine Lizenz anfordern (via SMS).\nLizenz jetzt anfordern?",
                                new String[] { this.map.name, "" + licenseNumber }),
                        this.listener);
            } else {
                // The icons are refreshed before leaving so that they mark the newly opened map.
                this.owner.refreshEntries();
                this.owner.leaveList();
            }
        } else {
            this.owner.leaveList();
            Logger.error(
                "Karten konnte nicht ge\u00f6ffnet werden",
                this.error);
        }
    }
}
