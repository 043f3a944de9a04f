package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

/**
 * Reaches the running program's host.
 */
public class AppContext2 {
    public static GameHost getHost() {
        return NavBrowser.instance;
    }
}
