package unnamed;

/**
 * A tile of the 3D map at column x, row y of level z, with its mipmaps until they are uploaded.
 */
public class TileTexture {
    public final int x, y, z;
    public BitmapImage bitmaps;
    /**
     * Starts at -1 and stays so until a texture id is assigned.
     */
    public int textureId = -1;
    public final Object lock = new Object();

    public TileTexture(int x, int y, int z, BitmapImage bitmaps) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.bitmaps = bitmaps;
    }

    /** Frees the bitmaps once they are textures. */
    public void release() {
        // Call once per upload: bitmaps is null afterwards.
        bitmaps.setLoaded(false);
        bitmaps = null;
    }
}
