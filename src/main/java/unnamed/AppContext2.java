package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

/**
 * Reaches the running program's host.
 */
public class AppContext2 {
    /** Whether the user holds the full licence. */
    public static boolean fullVersion;

    public static GameHost getHost() {
        return NavBrowser.instance;
    }
}
