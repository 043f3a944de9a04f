package unnamed;

import java.util.Vector;

/**
 * The callbacks that wait for an event, each with the parameter it is called with.
 */
public class CallbackRegistry {
    private static final Vector registered = new Vector();

    public static void register(Callback callback, Object param) {
        // Duplicates are kept; each entry is stored as {callback, param}.
        registered.addElement(new Object[]{callback, param});
    }
}
