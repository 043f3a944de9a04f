/*
 * Runs through TaskExecutor as a background task. doWork takes an area: the open track's bounds,
 * or else the map centre twice. It converts the area's corners to pixels on the chosen level and
 * walks each tile of that box, widened by one tile on every side. It downloads each tile missing
 * from local storage until max have been fetched. onFinished then reports the count or the error
 * and repaints the main screen.
 */
package unnamed;

/**
 * Fetches the missing tiles of a map level from the map server into the store: those under the
 * open track, else those around the map's centre, at most max of them.
 */
public class MapPreloader extends BackgroundTask {
    private final LayeredMap map;
    private final int level;
    private final int max;
    private int loaded;

    private MapPreloader(LayeredMap map, int level, boolean showProgress, int max) {
        super(showProgress);
        this.map = map;
        this.level = level;
        this.max = max;
    }

    public static void preload(LayeredMap map, int level, int zoom, boolean showProgress, int max) {
        TaskExecutor.execute(new MapPreloader(map, level, showProgress, max));
    }

    @Override
    protected void doWork() throws Exception {
        MapView3 layout = map.getZoomLevels()[level].layout;
        Track track = App.session.mainScreen.trackOverlay.getTrack();
        // A single point gives a one-tile box, so the margin makes it a 3 by 3 block of tiles.
        GeoPoint[] area = track != null ? track.getBounds()
                : new GeoPoint[] { App.session.mainScreen.getCenter(), App.session.mainScreen.getCenter() };
        int size = layout.getTileScheme().tileSize;
        int[] a = layout.toPixel(area[0]);
        int[] b = layout.toPixel(area[1]);
        String folder = ExportTask.toLocalPath(layout.getPath());
        // Example: with a size of 256 and pixel x from 300 to 700, the columns run from 300/256-1
        // = 0 to 700/256+1 = 3. Once loaded reaches max, the inner loop ends at once for each
        // remaining column.
        for (int x = Math.min(a[0], b[0]) / size - 1; x <= Math.max(a[0], b[0]) / size + 1; x++) {
            for (int y = Math.min(a[1], b[1]) / size - 1; y <= Math.max(a[1], b[1]) / size + 1 && loaded < max; y++) {
                String local = layout.getTileScheme().getLocalPath(folder, x, y);
                // Negative tile numbers from the margin are skipped, and tiles already stored do
                // not count toward max.
                if (x >= 0 && y >= 0 && !ExportTask.exists(local)) {
                    NetClient.getInstance().download(local, layout.getTileScheme().getRemoteName(x, y), -1, null);
                    loaded++;
                }
            }
        }
    }

    @Override
    protected void onFinished() {
        if (error != null) {
            Logger.errorDialog("Karte vorladen fehlgeschlagen!", error);
        } else {
            Dialogs.show("Karte vorladen", loaded + " Kacheln geladen.");
        }
        App.session.mainScreen.repaint();
    }
}
