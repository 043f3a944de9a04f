package unnamed;

/**
 * Shows texts by line and hands a tap to a callback while one is set.
 */
public interface ActionHandler {
    /** Shows the text on the line; null clears it. */
    void showText(String text, int line);

    /** Gives the next tap to the callback. */
    void awaitTap(Callback callback);

    /** Ends the waiting for a tap. */
    void stopWaiting();
}
