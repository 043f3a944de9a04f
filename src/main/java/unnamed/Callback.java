package unnamed;

/**
 * Called when the menu entry or event that it was registered for is chosen.
 */
public interface Callback {
    /**
     * param is the value given when the callback was registered.
     */
    void onEvent(Object param);
}
