package unnamed;

/**
 * Repaints the map, as the logo's animation asks.
 */
public class RepaintTask implements Runnable {
    /**
     * Holds only the canvas, so one instance can be run any number of times.
     */
    private final MapCanvas canvas;

    public RepaintTask(MapCanvas canvas) {
        this.canvas = canvas;
    }

    @Override
    public void run() {
        canvas.repaint();
    }
}
