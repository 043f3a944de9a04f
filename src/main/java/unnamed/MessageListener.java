package unnamed;

/**
 * Told that a message arrived on a connection.
 */
public interface MessageListener {
    /**
     * Called once for each incoming message with the connection it came on.
     */
    void notifyIncomingMessage(SmsConnection connection);
}
