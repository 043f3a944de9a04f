package unnamed;

/**
 * The relief over the map: none, slope (normal) or shadow (alternate); prepare reports the shown
 * region to onRegionChanged.
 */
public abstract class MapRenderer {
    /** 0 none, 1 slope, 2 shadow. */
    protected int mode;

    public void prepare() {
        // Always reports the whole screen at zoom 1, whatever the mode.
        onRegionChanged(0, 0, BlinkState.width, BlinkState.height, 1);
    }

    public void clear() {
        // Unlike the show methods, clear doesn't call prepare, so no region change is reported.
        mode = 0;
    }

    public void showNormal() {
        mode = 1;
        prepare();
    }

    public void showAlternate() {
        mode = 2;
        prepare();
    }

    public abstract void onRegionChanged(int left, int top, int right, int bottom, int zoom);
}
