package unnamed;

/**
 * Opens connections by URI, as the J2ME Connector does: files by their path or file: URI.
 */
public class FileManager {
    /** Mode 1 reads, 2 writes, 3 reads and writes. */
    public static Connection open(String uri, int mode) {
        return new FileConnection(uri, false);
    }

    public static Connection open(String uri) {
        return open(uri, 3);
    }
}
