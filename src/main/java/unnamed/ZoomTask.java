package unnamed;

/**
 * Shows a level of the shown map; a negative level -n magnifies the coarsest level n times.
 */
public class ZoomTask extends OpenTask {
    private final int level;

    public ZoomTask(MapCanvas canvas, int level) {
        super(canvas, "0062 Zoom failed!");
        this.level = level;
    }

    @Override
    protected void runTask() throws Exception {
        LayeredMap map = (LayeredMap) canvas.currentLayer;
        if (level < 0) {
            // A negative level opens level 0 and magnifies it -level times, e.g. -2 doubles it.
            open(map, 0);
            canvas.setZoom(-level);
        } else if (level != map.getLevel()) {
            open(map, level);
        }
    }
}
