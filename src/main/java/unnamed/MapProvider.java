package unnamed;

/**
 * What the 3D map shows: the level and the map ([0] MapView3, [1] MapSource) and the screen.
 */
public interface MapProvider {
    MapElement[] getMapElements();

    int getWidth();

    int getHeight();

    int getDensityDpi();
}
