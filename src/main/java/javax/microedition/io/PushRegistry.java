package javax.microedition.io;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The connections that start the program when input arrives: kept while the program runs, as
 * Android starts it through its manifest anyway.
 */
public class PushRegistry {
    /**
     * Hashtable takes no null connection or MIDlet name.
     */
    private static final Hashtable midlets = new Hashtable();

    public static void registerConnection(String connection, String midlet, String filter) {
        // The filter is not kept; a second registration replaces the MIDlet name.
        midlets.put(connection, midlet);
    }

    public static boolean unregisterConnection(String connection) {
        // True only when the connection was registered.
        return midlets.remove(connection) != null;
    }

    /** The registered connections; with available only those with input waiting: none here. */
    public static String[] listConnections(boolean available) {
        Vector list = new Vector();
        // With available set the list is always empty.
        if (!available) {
            list.addAll(midlets.keySet());
        }
        String[] result = new String[list.size()];
        list.copyInto(result);
        return result;
    }

    public static String getMIDlet(String connection) {
        return (String) midlets.get(connection);
    }
}
