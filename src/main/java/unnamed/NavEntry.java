package unnamed;

/**
 * A map folder that can hold a routing database: its folder path, ending in '/', and the name of
 * its database, or null.
 */
public class NavEntry {
    public final String path;
    public final String database;

    /**
     * The trailing '/' on path is neither added nor checked here.
     */
    public NavEntry(String path, String database) {
        this.path = path;
        this.database = database;
    }
}
