package unnamed;

/**
 * Receives the commands chosen on a screen.
 */
public interface CommandListener {
    /**
     * c is null when a dialog closes by itself through its timeout.
     */
    void commandAction(Command c, Screen s);
}
