package unnamed;

/**
 * Zooms in: the next finer level of the map, or twice the magnification on the finest.
 */
public class OpenZoomMapTask extends OpenTask {
    private final LayeredMap map;
    private final int zoom;

    public OpenZoomMapTask(MapCanvas canvas, String name, LayeredMap map, int zoom) {
        super(canvas, name);
        this.map = map;
        this.zoom = zoom;
    }

    @Override
    protected void runTask() throws Exception {
        // Only zoom 1 steps to a finer level; otherwise, or on the finest level, zoom 2 becomes
        // magnification 4.
        if (zoom == 1 && map.getLevel() + 1 < map.getLevelCount()) {
            open(map, map.getLevel() + 1);
        } else {
            canvas.setZoom(zoom * 2);
            canvas.repaint();
        }
    }
}
