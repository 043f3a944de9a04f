/*
 * Animates a map turn: each run sets the canvas's rotation angle from the share of the duration
 * that has passed since start. When the task is finished, it clears that angle to -1, sets the
 * heading from the target and ends the touch state.
 */
package unnamed;

/**
 * Turns the map from one angle by another over its duration, then to the target heading.
 */
public class RotationTask extends MapTask {
    private final MapCanvas canvas;
    private final long start;
    private final int duration;
    private final int target;
    private final float from;
    private final float angle;

    public RotationTask(MapCanvas canvas, int x, int y, int w, int h, int interval, int duration, int state, boolean enabled,
            long start, int target, float from, float angle) {
        // Run count is the number of whole intervals in the duration, at least one: 1000 ms at 100
        // ms gives 10 runs.
        super(x, y, w, h, interval, Math.max(1, duration / Math.max(1, interval)), state, enabled);
        this.canvas = canvas;
        this.start = start;
        this.duration = duration;
        this.target = target;
        this.from = from;
        this.angle = angle;
    }

    @Override
    public void run() {
        super.run();
        // Elapsed share capped at 1; from 350 turning by 20, halfway gives (350 + 10 + 360) % 360
        // = 0.
        float done = Math.min(1, (System.currentTimeMillis() - start) / (float) duration);
        canvas.rotationAngle = finished ? -1.0F : (from + angle * done + 360) % 360;
        if (finished) {
            canvas.heading = 360 - target;
            canvas.touchActive = false;
        }
    }
}
