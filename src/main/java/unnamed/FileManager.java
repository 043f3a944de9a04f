package unnamed;

import java.io.IOException;

/**
 * Opens connections by URI, as the J2ME Connector does: files by their path or file: URI, serial
 * links, SMS and HTTP.
 */
public class FileManager {
    /** Mode 1 reads, 2 writes, 3 reads and writes; "comm:" and "btspp:" open a GPS receiver. */
    public static Connection open(String uri, int mode) {
        // Checked before the file case so a serial URI never becomes a file; mode is not used for
        // either.
        if (uri.startsWith("comm:") || uri.startsWith("btspp:")) {
            return new SerialConnection(uri);
        }
        return new FileConnection(uri, false);
    }

    public static Connection open(String uri) throws IOException {
        if (uri.startsWith("sms:")) {
            return new SmsConnection(uri);
        }
        if (uri.startsWith("http")) {
            return new HttpRequest(uri);
        }
        // Anything not SMS or HTTP opens in mode 3, reading and writing.
        return open(uri, 3);
    }
}
