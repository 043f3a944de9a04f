package unnamed;

/**
 * Projects a selected track on the shown level in the background and shows it.
 */
public class SelectTask implements Runnable {
    private final MapCanvas canvas;
    private final Track track;

    public SelectTask(MapCanvas canvas, boolean reload, Track track, boolean selected) {
        this.canvas = canvas;
        this.track = track;
    }

    @Override
    public void run() {
        // Projected before the repaint, so the track is drawn on the level now shown.
        track.setView(canvas.currentMapSpec);
        canvas.repaint();
    }
}
