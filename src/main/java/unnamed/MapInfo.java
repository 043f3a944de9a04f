package unnamed;

/**
 * A map level's name and scale in metres per pixel.
 */
public class MapInfo {
    public final String name;
    public final double scale;

    public MapInfo(String name, double scale) {
        this.name = name;
        this.scale = scale;
    }
}
