package unnamed;

/**
 * Takes requests for menu entries: a name, an icon, a label, the callback and its parameter.
 */
public interface RequestHandler {
    /** The handler of the map's own menu entries. */
    RequestHandler DEFAULT = new CallbackQueue();

    /** Returns the request's identity. */
    Object request(String name, String iconName, String label, Callback callback, Object param);

    /**
     * Takes an identity such as the one that request returns.
     */
    boolean matches(Object identifier);

    void release();
}
