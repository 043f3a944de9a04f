package unnamed;

/**
 * A connection opened through FileManager.open.
 */
public interface Connection {
    /**
     * Ends the connection that FileManager.open returned.
     */
    void close();
}
