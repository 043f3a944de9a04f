package unnamed;

import java.util.Vector;

/**
 * A job that opens a level of the shown map; cancelAll drops the ones not run yet.
 */
public abstract class OpenTask extends NamedTask {
    /**
     * Shared by all canvases; a task joins on construction.
     */
    private static final Vector pending = new Vector();
    protected final MapCanvas canvas;

    public OpenTask(MapCanvas canvas, String name) {
        super(name);
        this.canvas = canvas;
        pending.addElement(this);
    }

    public static void cancelAll() {
        pending.removeAllElements();
    }

    @Override
    public void run() {
        // The removal succeeds only once, so a task runs at most once and never after cancelAll
        // dropped it.
        if (pending.removeElement(this)) {
            super.run();
        }
    }

    /** Shows the level of the layered map at the map's centre. */
    protected void open(LayeredMap map, int level) throws InterruptedException {
        // The level is set before the map spec is read for the canvas.
        map.setLevel(level);
        canvas.applyLayer(true, map.getMapSpec(), canvas.getCenter(), 1);
        // the zoom's animation gives way to the level
        canvas.logoLayer.setActive(false);
        canvas.repaint();
    }
}
