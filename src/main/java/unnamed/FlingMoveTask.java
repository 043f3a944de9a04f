package unnamed;

/**
 * Lets the map glide on after a fling along the flung axis, slowing down over its duration.
 */
public class FlingMoveTask extends MapTask {
    private final MapCanvas canvas;
    private final int frames;
    private final float speed;
    private final int clip;
    private final boolean horizontal;
    private final float dy;
    private final float dx;
    private final int startX;
    private final int startY;

    public FlingMoveTask(MapCanvas canvas, int x, int y, int w, int h, int interval, int duration, int state, boolean enabled,
            float speed, int clip, MapView3 view, boolean horizontal, float dy, float dx, int startX, int startY) {
        // Frame count is duration / interval, at least 1, an interval of 0 counting as 1: 600 ms
        // at 40 ms gives 15.
        super(x, y, w, h, interval, Math.max(1, duration / Math.max(1, interval)), state, enabled);
        this.canvas = canvas;
        this.frames = Math.max(1, duration / Math.max(1, interval));
        this.speed = speed;
        this.clip = clip;
        this.horizontal = horizontal;
        this.dy = dy;
        this.dx = dx;
        this.startX = startX;
        this.startY = startY;
        // Stays set through the glide; only the last frame clears it.
        canvas.tileSource.flinging = true;
    }

    /** Moves against the drag's direction by up to speed times the clip width, easing out. */
    @Override
    public void run() {
        super.run();
        float t = Math.min(1, frame / (float) frames);
        // Ease-out: at t = 0.5 the moved distance is 75 % of speed·clip, at t = 1 all of it.
        int d = (int) (speed * clip * (1 - (1 - t) * (1 - t)));
        if (horizontal) {
            // Moves against dx; dx of 0 counts as negative and moves forward.
            canvas.tileSource.scrollTo(startX - (dx > 0 ? d : -d), startY, false);
        } else {
            canvas.tileSource.scrollTo(startX, startY - (dy > 0 ? d : -d), false);
        }
        // Clears both flags only on the last frame, so panning stays on for the whole glide.
        if (finished) {
            canvas.tileSource.flinging = false;
            canvas.panning = false;
        }
    }
}
