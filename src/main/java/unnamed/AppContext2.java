package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

import fendelor.apps.navBrowser.NavBrowser;

/**
 * Reaches the running program's host.
 */
public class AppContext2 {
    /** Whether the user holds the full licence. */
    public static boolean fullVersion;
    /** The parts that others look up by the name of their class, such as "KeyAssign". */
    private static final Hashtable components = new Hashtable();

    public static GameHost getHost() {
        return NavBrowser.instance;
    }

    public static void registerComponent(Object component) {
        String name = component.getClass().getName();
        // Keyed by the simple class name: "unnamed.KeyAssign" registers as "KeyAssign". A second
        // part with the same simple name replaces the first.
        components.put(name.substring(name.lastIndexOf('.') + 1), component);
    }

    /** The registered part of that name, or null. */
    public static Object findComponent(String name) {
        return components.get(name);
    }

    /** Whether the full licence's features are on. */
    public static boolean isFlagSet() {
        return fullVersion;
    }

    /** Takes up a change of the licences; with clearAll the map's licence checks start afresh too. */
    public static void refresh(boolean clearAll) {
        if (clearAll) {
            // The checker is cleared before the licence is read again.
            LicenseTimerTask.clearChecker();
        }
        // touch comes next, so the map repaints after fullVersion changes.
        fullVersion = LicenseManager.getInstance().hasBaseLicense();
        touch();
    }

    /** Whether a network connection is up. */
    public static boolean hasNet() {
        NetworkInfo info = ((ConnectivityManager) MIDlet.a().getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // With no active network the platform returns null, which counts as offline here.
        return info != null && info.isConnected();
    }

    /** Shows a change of the position source on the map, once there is one. */
    public static void touch() {
        // Without a gui there is nothing to repaint, so the call does nothing.
        if (NavBrowser.instance.gui != null) {
            NavBrowser.instance.gui.repaint();
        }
    }
}
