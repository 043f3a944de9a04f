package unnamed;

import java.util.Vector;

/**
 * The online maps of the store (flag 8): the map server fills in their tiles, which are their
 * cache.
 */
public class ViewGroup {
    /** The store's online maps, or null if it has none. */
    public static MapSource[] getOnlineCache() {
        MapSource[] maps = LayeredMap.findMaps(0x7f);
        Vector online = new Vector();
        for (int i = 0; i < maps.length; i++) {
            if ((maps[i].flags & 8) != 0) {
                online.addElement(maps[i]);
            }
        }
        MapSource[] result = new MapSource[online.size()];
        online.copyInto(result);
        // An empty result becomes null, so callers test for null, not length.
        return result.length > 0 ? result : null;
    }

    /** Deletes the cached tiles of the online maps that are not open. */
    public static void clearUnused() {
        MapSource[] online = getOnlineCache();
        MapSource open = App.session.mainScreen.getCurrentTarget();
        for (int i = 0; online != null && i < online.length; i++) {
            // Compared by reference: only the open map object keeps its tiles.
            if (online[i] != open) {
                for (int level = 0; level < ((LayeredMap) online[i]).getLevelCount(); level++) {
                    // Each level's tiles lie in getPath(true) followed by the level number.
                    ExportTask.deleteDirectory(online[i].getPath(true) + level, true);
                }
            }
        }
    }
}
