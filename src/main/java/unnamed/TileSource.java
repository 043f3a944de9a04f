package unnamed;

import android.graphics.Rect;

import java.io.FileInputStream;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The tiles of the shown map level: the view's centre pixel on the level, pan by pointer and keys,
 * painting of the visible tiles from a small cache that a background job fills, and the
 * magnification that the map canvas applies.
 */
public class TileSource {
    private static final int CACHE_SIZE = 64;

    public boolean frozen;
    public boolean flinging;

    private final MapCanvas canvas;
    private MapView3 map;
    private LayeredMap layeredMap;
    private int offsetX;
    private int offsetY;
    private int zoom = 1;
    private int width;
    private int height;
    private boolean visible = true;
    private int lastX;
    private int lastY;
    /**
     * Access order set to true makes this an LRU cache: past 64 tiles, the least recently used one
     * goes.
     */
    private final Map cache = new LinkedHashMap(CACHE_SIZE, 0.75F, true) {
        protected boolean removeEldestEntry(Map.Entry eldest) {
            return size() > CACHE_SIZE;
        }
    };
    /**
     * Paths queued for loading. put returns null only for the first request, so each tile is
     * queued once.
     */
    private final Hashtable loading = new Hashtable();
    private BitmapImage missing;

    public TileSource(MapCanvas canvas, MapView3 map, MapLogo logo) {
        this.canvas = canvas;
        this.map = map;
        // The starting screen size; resize replaces it.
        width = BlinkState.width;
        height = BlinkState.height;
    }

    public void setMap(MapView3 map, int orientation, GeoPoint center) {
        this.map = map;
        // A null centre, or one outside the new map, keeps the old offset.
        if (center != null && map.contains(center)) {
            centerOn(center);
        }
    }

    public void setLayeredMap(LayeredMap layeredMap) {
        this.layeredMap = layeredMap;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isEmpty() {
        return map == null;
    }

    public boolean isReady() {
        return map != null && visible;
    }

    public boolean isBusy() {
        return frozen;
    }

    /** Centres the view on the position and returns its pixel. */
    public int[] centerOn(GeoPoint p) {
        int[] xy = map.toPixel(p);
        jumpTo(xy[0], xy[1], false);
        return xy;
    }

    /** Centres the view on the level's pixel, held inside the level; false when it was outside. */
    public boolean scrollTo(int x, int y, boolean animate) {
        // Clamped to 0 through the image size inclusive. The result is false when clamping moved
        // the point.
        offsetX = Math.max(0, Math.min(map.imageWidth, x));
        offsetY = Math.max(0, Math.min(map.imageHeight, y));
        canvas.repaint();
        return offsetX == x && offsetY == y;
    }

    public void moveTo(int x, int y, boolean animate) {
        scrollTo(x, y, animate);
    }

    public void jumpTo(int x, int y, boolean disabled) {
        scrollTo(x, y, false);
    }

    /** The screen pixel of a pixel of the level, with the magnification. */
    public int[] toScreen(int mapX, int mapY) {
        // Width 480, zoom 2, mapX 110 and offsetX 100 give 240 + 10 * 2 = 260.
        return new int[]{width / 2 + (mapX - offsetX) * zoom, height / 2 + (mapY - offsetY) * zoom};
    }

    public int[] toScreen(GeoPoint p) {
        int[] xy = map.toPixel(p);
        return toScreen(xy[0], xy[1]);
    }

    /** The position under a screen pixel. */
    public GeoPoint toGeo(int x, int y) {
        // Integer division truncates toward zero, so screen pixels within one magnified pixel map
        // to the same level pixel.
        return map.toGeo(offsetX + (x - width / 2) / zoom, offsetY + (y - height / 2) / zoom);
    }

    public MapView3 getMap() {
        return map;
    }

    public GeoPoint getCenter() {
        return map != null ? map.toGeo(offsetX, offsetY) : null;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public int getZoom() {
        return zoom;
    }

    public void setZoom(int zoom) {
        // At least 1, since the pan and position code divide by it.
        this.zoom = Math.max(1, zoom);
    }

    public void resize(int w, int h) {
        width = w;
        height = h;
    }

    public boolean pointerDown(int x, int y) {
        lastX = x;
        lastY = y;
        return map != null;
    }

    /** Pans by the pointer's move, divided by the magnification. */
    public void pointerMove(int x, int y) {
        // At zoom 2, a drag of 10 screen pixels pans 5 level pixels.
        scrollTo(offsetX - (x - lastX) / zoom, offsetY - (y - lastY) / zoom, false);
        lastX = x;
        lastY = y;
    }

    public void pointerUp(int x, int y) {
        pointerMove(x, y);
    }

    /** Game actions 1 up, 6 down, 2 left, 5 right pan by a quarter screen: 1; other keys -1. */
    public int handleKey(int action, int keyCode) {
        // A 480 by 800 screen at zoom 1 pans 200 pixels.
        int step = Math.max(width, height) / 4 / zoom;
        switch (action) {
            case 1:
                scrollTo(offsetX, offsetY - step, true);
                return 1;
            case 6:
                scrollTo(offsetX, offsetY + step, true);
                return 1;
            case 2:
                scrollTo(offsetX - step, offsetY, true);
                return 1;
            case 5:
                scrollTo(offsetX + step, offsetY, true);
                return 1;
            default:
                return -1;
        }
    }

    public void resetTracking() {
        flinging = false;
    }

    public void resetView() {
        setZoom(1);
    }

    /** Stops the loading of tiles. */
    public void stop() {
        // Queued jobs find their path gone and return without decoding.
        loading.clear();
    }

    /** Paints the tiles around the view's centre; false while there is no map to paint. */
    public boolean paint(Graphics g) {
        if (!isReady()) {
            return false;
        }
        int size = map.getTileScheme().tileSize;
        // The view's top-left in level pixels; it is negative near the level's edge.
        int left = offsetX - width / 2;
        int top = offsetY - height / 2;
        // max(0) starts at the first tile when the view reaches past the level. The loops end at
        // the last tile that touches the view or the level's edge.
        for (int tx = Math.max(0, left / size); tx * size < Math.min(map.imageWidth, left + width); tx++) {
            for (int ty = Math.max(0, top / size); ty * size < Math.min(map.imageHeight, top + height); ty++) {
                int x = tx * size - left;
                int y = ty * size - top;
                // The tile is drawn at its screen position, one tile size wide and high.
                g.draw(tile(tx, ty, size), x, y, x + size, y + size, false);
            }
        }
        return true;
    }

    /** The tile from the cache; a missing one is loaded in the background and shows a blank. */
    private BitmapImage tile(int tx, int ty, int size) {
        final String path = map.getTileScheme().getLocalPath(map.getPath(), tx, ty);
        BitmapImage img;
        // a tile that the licences do not open stays blank
        if (layeredMap != null && LicenseTimerTask.isBlocked(layeredMap, layeredMap.getLevel(), tx, ty)) {
            // Reuses the blank while the tile size is unchanged.
            return missing != null && missing.getWidth() == size ? missing : (missing = BitmapDecoder.createMapBackground(size, size));
        }
        // Locked because load writes from a background thread, and an access-ordered get also
        // reorders the map.
        synchronized (cache) {
            img = (BitmapImage) cache.get(path);
        }
        if (img == null && loading.put(path, path) == null) {
            TaskExecutor.execute(new Runnable() {
                public void run() {
                    load(path);
                }
            }, 7);
        }
        // The blank is built anew only when the tile size changes.
        if (img == null) {
            if (missing == null || missing.getWidth() != size) {
                missing = BitmapDecoder.createMapBackground(size, size);
            }
            img = missing;
        }
        return img;
    }

    private void load(String path) {
        // Skips a path that stop has cleared. Removing the path here lets a later miss queue the
        // tile again.
        if (loading.remove(path) == null) {
            return;
        }
        BitmapImage img;
        try {
            img = BitmapDecoder.decode(new FileInputStream(path));
        } catch (Exception ex) {
            // A tile that cannot be read is cached as a blank, so it is not tried again while it
            // stays in the cache.
            img = BitmapDecoder.createMapBackground(map.getTileScheme().tileSize, map.getTileScheme().tileSize);
        }
        synchronized (cache) {
            cache.put(path, img);
        }
        // Repaints so the loaded tile shows.
        canvas.repaint();
    }

    public boolean crosshair = true;

    /** A crosshair at the view's centre, unless it is switched off. */
    public void paintOverlay(Graphics g) {
        if (!crosshair) {
            return;
        }
        g.setColor(0x202020);
        g.drawLine(width / 2 - 10, height / 2, width / 2 + 10, height / 2);
        g.drawLine(width / 2, height / 2 - 10, width / 2, height / 2 + 10);
    }

    /** The view drawn into an image of the bounds' size, for the zoom animation. */
    public BitmapImage renderSnapshot(int scale, int angle, boolean zoomed, Rect bounds, boolean overlays) {
        // No image without a map, or for empty bounds.
        if (!isReady() || bounds.width() <= 0 || bounds.height() <= 0) {
            return null;
        }
        BitmapImage img = BitmapImage.createBitmapSized(bounds.width(), bounds.height(), false);
        Graphics g = img.getGraphics();
        // Rotated before the tiles are painted, so they are drawn turned by the angle.
        g.rotate(angle);
        paint(g);
        return img;
    }
}
