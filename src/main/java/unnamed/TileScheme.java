package unnamed;

/**
 * How a level's tiles are named: column and row folders below the level's folder, here and on
 * the map server.
 */
public class TileScheme {
    public final int tileSize;
    private final String remotePath;
    public final String extension;

    public TileScheme(int tileSize, String remotePath, String extension) {
        this.tileSize = tileSize;
        this.remotePath = remotePath;
        this.extension = extension;
    }

    /** The file of tile x, y below the level's folder. */
    public String getLocalPath(String folder, int x, int y) {
        // Folder "maps/12", tile 3, 5 and extension "png" give "maps/12/3/5.png".
        return folder + "/" + x + "/" + y + "." + extension;
    }

    /** The tile's name on the map server. */
    public String getRemoteName(int x, int y) {
        // Built like the local path, from the server's path instead of a folder.
        return remotePath + "/" + x + "/" + y + "." + extension;
    }
}
