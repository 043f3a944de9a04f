package unnamed;

/**
 * Whether the map follows the position. With "auto position mode" it starts following after 16
 * seconds without the user's touch, when a fix lies on the map.
 */
public class NavState {
    /**
     * Sixteen seconds, in milliseconds.
     */
    private static final long IDLE = 16000;

    private final MapCanvas canvas;
    private boolean following;
    private boolean autoPosition;
    private MapMode mode;

    public NavState(MapCanvas canvas) {
        this.canvas = canvas;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean follow) {
        following = follow;
        // The canvas callbacks are told on every call, even when the value does not change.
        canvas.callbacks.setAutoFollow(follow);
    }

    public void setAutoPosition(boolean on) {
        autoPosition = on;
    }

    public void setMode(MapMode mode) {
        this.mode = mode;
    }

    /** A fix: starts following when the map was left alone long enough. */
    public void onLocation(int state, boolean onMap, DataMessage fix) {
        // Only states 1 and 4 count. Idle time runs from MapTask.idleSince, which pointer, key and
        // zoom input reset.
        if (autoPosition && !following && onMap && (state == 1 || state == 4)
                && System.currentTimeMillis() - MapTask.idleSince > IDLE) {
            setFollowing(true);
        }
    }

    public void onPointerMove(int x, int y) {
        MapTask.resetIdle();
    }

    public void onKey(int action, int keyCode) {
        MapTask.resetIdle();
    }

    /** Another map: following goes on unless the map changed without its tools. */
    public void mapChanged(boolean noGui) {
        if (!noGui) {
            following = false;
        }
    }

    /** A full reset ends following; a reset for a turn keeps it. */
    public void reset(boolean rotating) {
        if (!rotating) {
            following = false;
        }
    }

    public void setZoom(int zoom) {
        MapTask.resetIdle();
    }
}
