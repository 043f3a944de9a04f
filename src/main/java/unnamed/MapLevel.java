package unnamed;

/**
 * A level of a map: its size in pixels and its facts for the 3D map.
 */
public abstract class MapLevel extends MapSource {
    public int imageWidth;
    public int imageHeight;

    public abstract MapInfo getInfo();
}
