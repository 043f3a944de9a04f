package unnamed;

/**
 * One level of a map: its projection onto the level's pixels, its size and its tiles.
 */
public class MapView3 extends MapSource {
    public final int imageWidth;
    public final int imageHeight;
    public final String label;
    private final Projection projection;
    private final TileScheme scheme;
    private final String levelFolder;
    private final boolean locFiles;
    private MapInfo info;

    public MapView3(LayeredMap map, int level, String label, Projection projection, int width, int height, TileScheme scheme, boolean locFiles) {
        this.name = map.name;
        this.flags = map.flags;
        this.folder = map.folder;
        this.description = map.description;
        this.label = label;
        this.projection = projection;
        this.imageWidth = width;
        this.imageHeight = height;
        this.scheme = scheme;
        // Each level keeps its tiles in a subfolder named by its number: level 2 of "maps/a" is in
        // "maps/a/2".
        this.levelFolder = map.folder + "/" + level;
        this.locFiles = locFiles;
    }

    public int[] toPixel(GeoPoint p) {
        return projection.toPixel(p, null);
    }

    /** The pixel of a position on this level, as project writes it into xy. */
    public int[] project(GeoPoint p, int[] xy, int zoom) {
        return projection.toPixel(p, xy, zoom);
    }

    public GeoPoint toGeo(int x, int y) {
        return projection.toGeo(x, y);
    }

    /** The pixel of a position, or null when it lies outside the level. */
    public int[] toTilePosition(GeoPoint p) {
        int[] xy = toPixel(p);
        // Right and bottom edges are exclusive: x equal to imageWidth lies outside.
        return xy[0] >= 0 && xy[1] >= 0 && xy[0] < imageWidth && xy[1] < imageHeight ? xy : null;
    }

    @Override
    public boolean contains(GeoPoint p) {
        // A null point counts as outside instead of throwing.
        return p != null && toTilePosition(p) != null;
    }

    /** Whether the pixel box {left, top, right, bottom} of positions overlaps the level. */
    public boolean intersects(GeoPoint[] bounds) {
        // The two points may be opposite corners in either order; min and max sort them.
        int[] a = toPixel(bounds[0]);
        int[] b = toPixel(bounds[1]);
        // Touching counts as overlapping: a box that ends at pixel 0 overlaps.
        return Math.max(a[0], b[0]) >= 0 && Math.min(a[0], b[0]) < imageWidth && Math.max(a[1], b[1]) >= 0 && Math.min(a[1], b[1]) < imageHeight;
    }

    /** The name and the metres per pixel in the level's middle. */
    public MapInfo getInfo() {
        // Built once and cached; later changes to the level don't update it.
        if (info == null) {
            GeoPoint left = toGeo(0, imageHeight / 2);
            // imageWidth is one past the last pixel, so the span covers exactly imageWidth pixels.
            GeoPoint right = toGeo(imageWidth, imageHeight / 2);
            // If either end has no position, the scale falls back to 1. 2000 m over 1000 pixels
            // gives 2 m per pixel.
            info = new MapInfo(name, left != null && right != null ? left.distanceTo(right) / imageWidth : 1);
            info.format = scheme.extension;
            info.tileWidth = info.tileHeight = scheme.tileSize;
            // The level's height in metres: scale 2 and 600 pixels give 1200.
            info.cameraHeight = info.scale * imageHeight;
            // Clockwise from the top left, as MapInfo expects; the corners lie on the outer edges.
            info.bounds.outline.corners = new ReferencePoint[]{corner(0, 0), corner(imageWidth, 0), corner(imageWidth, imageHeight), corner(0, imageHeight)};
        }
        return info;
    }

    private ReferencePoint corner(int x, int y) {
        GeoPoint g = toGeo(x, y);
        // The last argument records whether the pixel has a position.
        return new ReferencePoint(x, y, g, g != null);
    }

    /** How many of the other level's pixels one of this level's covers. */
    public double scaleRatio(MapView3 other) {
        // A level at 4 m per pixel against one at 2 m per pixel gives 2.
        return getInfo().scale / other.getInfo().scale;
    }

    public TileScheme getTileScheme() {
        return scheme;
    }

    /** The level's folder of tiles. */
    public String getPath() {
        return levelFolder;
    }

    /** Whether each tile has a ".loc" file beside it. */
    public boolean hasLocFiles() {
        return locFiles;
    }

    @Override
    public MapView3 getMapSpec() {
        // A level is its own spec, so validate passes and getLevel returns it.
        return this;
    }
}
