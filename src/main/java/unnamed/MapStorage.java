package unnamed;

import java.io.File;

import javax.microedition.midlet.MIDlet;

/**
 * The map store: one folder per map, each with its descriptor map.ini and the tiles of its levels.
 */
public class MapStorage {
    public static final String DESCRIPTOR = "map.ini";
    private static String path;

    /** The store's folder, by default the app's data folder "navbr" in its files. */
    public static String getPath() {
        // Read only once; later changes to the setting are seen only through setPath.
        if (path == null) {
            path = Properties.getInstance().get("map store");
            // An empty setting counts as unset.
            if (path == null || path.length() == 0) {
                path = new File(MIDlet.a().getFilesDir(), "navbr").getPath();
            }
        }
        return path;
    }

    /** Moves the store to another folder; the setting keeps it. */
    public void setPath(String newPath) {
        // path is static, so a call on any instance moves the store for all callers.
        path = newPath;
        Properties.getInstance().set("map store", newPath);
    }

    /** Makes sure that the store's folder exists. */
    public static void prepare() {
        // The result of mkdirs is not checked, so a folder that already exists is fine.
        new File(getPath()).mkdirs();
    }
}
