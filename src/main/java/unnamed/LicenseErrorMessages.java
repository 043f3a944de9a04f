/*
 * Maps the four message ids #0136 to #0139 to fixed German user texts;
 * LicenseManager.decodeMessage passes its text through this translator.
 */
package unnamed;

final class LicenseErrorMessages extends Messages {
    @Override
    public String translate(final String id) {
        String ret = null;

        if (id.equals("#0136")) {
            return "0136 Keine Lizenz gefunden!";
        } else if (id.equals("#0137")) {
            return "0137 Lizenzen Freigabe fehlgeschlagen.\n"
                + "Bitte wende dich an support@vendor.example";
        } else if (id.equals("#0138")) {
            return "0138 Lizenzen Freigabe fehlgeschlagen.\n"
                    + "Max Anzahl erreicht.\n"
                    + "Bitte wende dich an support@vendor.example";
        } else if (id.equals("#0139")) {
            return "0139 Lizenz erfolgreich freigegeben.\n" +
                    "Sie können die Lizenz nun von einem anderen Telefon anfordern!";
        }
        // Any other id, including one without the leading '#', falls through and yields null.
        return ret;
    }
}
