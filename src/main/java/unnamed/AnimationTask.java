package unnamed;

import java.util.TimerTask;

/**
 * Scrolls the map in a direction key's direction: a step every decay milliseconds, for the given
 * time.
 */
public class AnimationTask extends TimerTask {
    /** Whether the animation moved the map as a fling. */
    public boolean flung;
    private final MapCanvas canvas;
    private final int keyCode;
    private final long end;

    public AnimationTask(MapCanvas canvas, int keyCode, int time, int decay) {
        this.canvas = canvas;
        this.keyCode = keyCode;
        this.end = System.currentTimeMillis() + time;
        // Schedules itself: the first step at once, then one every decay ms; 1000 ms at 20 ms
        // gives about 50 steps, 400 pixels.
        canvas.timer.schedule(this, 0, decay);
    }

    /** One step of 8 pixels in the key's direction. */
    @Override
    public void run() {
        int action = canvas.getGameAction(keyCode);
        // Only one of dx and dy is ever set, so there are no diagonal steps.
        int dx = action == 2 ? -8 : action == 5 ? 8 : 0;
        int dy = action == 1 ? -8 : action == 6 ? 8 : 0;
        TileSource source = canvas.tileSource;
        // Ends at the time limit, without a tile source, or for a key with no direction.
        if (System.currentTimeMillis() > end || source == null || (dx == 0 && dy == 0)) {
            cancel();
        } else {
            source.scrollTo(source.getOffsetX() + dx, source.getOffsetY() + dy, false);
        }
    }
}
