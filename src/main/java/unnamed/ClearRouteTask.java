package unnamed;

/**
 * Deletes the file of the route that the user cleared.
 */
public class ClearRouteTask extends NamedTask {
    private final Track route;

    public ClearRouteTask(MapCanvas canvas, String name) {
        super(name);
        // The route is taken when the task is made, not when it runs.
        this.route = canvas.routeLayer.getRouteTrack();
    }

    @Override
    protected void runTask() {
        // Routes without a file are skipped.
        if (route != null && route.getUrl() != null) {
            ExportTask.deleteFile(route.getUrl());
        }
    }
}
