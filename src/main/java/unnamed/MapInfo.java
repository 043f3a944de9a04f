package unnamed;

/**
 * A map level's name and scale in metres per pixel, and what the 3D map needs of it: the tiles'
 * format and size, the camera height from which the level fills the screen and its outline's
 * corners, clockwise from the top left.
 */
public class MapInfo {
    public final String name;
    /**
     * Metres per pixel, for example from a level's width in metres divided by its width in pixels.
     */
    public final double scale;
    public String format;
    public int tileWidth, tileHeight;
    public double cameraHeight;
    public final Extent bounds = new Extent();

    public MapInfo(String name, double scale) {
        this.name = name;
        this.scale = scale;
    }

    public static class Extent {
        public final Outline outline = new Outline();
    }

    public static class Outline {
        /**
         * Four corners, clockwise from the top left; null until set.
         */
        public ReferencePoint[] corners;
    }
}
