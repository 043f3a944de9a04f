package unnamed;

/**
 * An error whose message is a template with an '@' placeholder.
 */
public class TrackException extends Exception {
    public TrackException(String message) {
        super(message);
    }

    public TrackException(String template, String arg) {
        // Messages.format builds the message from template and arg.
        super(Messages.format(template, arg));
    }
}
