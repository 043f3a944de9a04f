/*
 * Reads a license file whose first line is hex text, turns it into bytes and stores it through the
 * license manager, logging an error when that text is not a valid license.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

class LicenseImportTask extends ExportTask {
    private final LicenseManager owner;
    private final LicenseManager manager;

    LicenseImportTask(LicenseManager owner, String fileName, int options, LicenseManager manager) {
        super(fileName, options);
        this.owner = owner;
        this.manager = manager;
    }

    @Override
    protected void process(InputStream input, OutputStream output, Object context) {
        LineReader reader;
        try {
            reader = new LineReader(input);
            String hexData = reader.readLine();
            byte[] data = Messages.hexToBytes(hexData);
            // Only the first line is used; the reader is closed before the store is touched.
            reader.close();
            String result = manager.readLicenseText(data);
          if (result == null) {
              Logger.error("Keine gültige Lizenz! \"" + hexData + "\"");
          }
        } catch (Exception e) {
            Logger.error("Fehler beim Lizenz Importieren!", e);
        }
    }
}
