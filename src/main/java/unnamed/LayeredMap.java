package unnamed;

import java.io.File;
import java.util.Vector;

/**
 * A map of the store with its levels, coarse to fine, and the registry of all maps. Its folder
 * holds the descriptor map.ini ("key=value" lines: name, description, type, flags, tilesize, ext,
 * loc, position "lat,lon", levels, and per level i: leveli.label, leveli.projection as
 * Projection.create reads it, leveli.ref as ReferenceSection reads it, leveli.width,
 * leveli.height, license: the hex of the licence id that opens it) and the tiles in
 * "<level>/<column>/<row>.<ext>". As a RouteProvider it gives the licence checks its licence id and
 * tile indices; maps whose name starts with "Open" are free.
 */
public class LayeredMap extends MapSource implements RouteProvider {
    /**
     * Replaced whole by each loadMaps; findMaps reads the last load.
     */
    private static MapSource[] maps = new MapSource[0];

    /** 1 a map of the store; 128 with tiles that the map server offers for download. */
    public int type;
    private MapView3[] levels;
    private int level;
    private final RouteSegment status = new RouteSegment();

    /** Reads the map of a folder; errors in the descriptor throw. */
    public LayeredMap(String folder) throws Exception {
        this.folder = folder;
        TrackAttributes d = ExportTask.readAttributes(folder + "/" + MapStorage.DESCRIPTOR);
        name = d.getString("name");
        if (name == null) {
            throw new Exception(folder + ": name fehlt");
        }
        description = d.getString("description");
        // Without an entry, type is 1, flags 0, tile size 256 and extension png. A missing count,
        // width or height makes parseInt throw, and loadMaps reports it.
        type = d.get("type") != null ? Integer.parseInt(d.getString("type")) : 1;
        flags = d.get("flags") != null ? Integer.parseInt(d.getString("flags")) : 0;
        status.licenseId = d.get("license") != null ? Messages.hexToBytes(d.getString("license")) : null;
        if (d.get("position") != null) {
            String[] ll = Messages.split(d.getString("position"), ',', 2);
            defaultPoint = new GeoPoint(Double.parseDouble(ll[0]), Double.parseDouble(ll[1]), -1.0F);
        }
        int tileSize = d.get("tilesize") != null ? Integer.parseInt(d.getString("tilesize")) : 256;
        String ext = d.get("ext") != null ? d.getString("ext") : "png";
        // Only the exact text "true" sets loc.
        boolean loc = "true".equals(d.get("loc"));
        levels = new MapView3[Integer.parseInt(d.getString("levels"))];
        for (int i = 0; i < levels.length; i++) {
            String p = "level" + i + ".";
            String ref = d.getString(p + "ref");
            Projection projection = Projection.create(d.getString(p + "projection"),
                    ref != null ? new ReferenceSection[]{new ReferenceSection(ref)} : null);
            // Tiles are found relative to the store by folder name and level: folder ".../Alps",
            // level 2 gives "Alps/2".
            levels[i] = new MapView3(this, i, d.getString(p + "label") != null ? d.getString(p + "label") : "Z" + i, projection,
                    Integer.parseInt(d.getString(p + "width")), Integer.parseInt(d.getString(p + "height")),
                    new TileScheme(tileSize, new File(folder).getName() + "/" + i, ext), loc);
        }
    }

    /** The same map when it stands in the same folder, whatever reload read it. */
    @Override
    public boolean equals(Object o) {
        // Equality and hash depend on the folder alone, so two reads of one folder are the same
        // map.
        return o instanceof LayeredMap && folder.equals(((LayeredMap) o).folder);
    }

    @Override
    public int hashCode() {
        return folder.hashCode();
    }

    @Override
    public MapView3 getMapSpec() {
        // Null for a map without levels.
        return levels.length > 0 ? levels[level] : null;
    }

    @Override
    public int[] getLevelIds() {
        int[] ids = new int[levels.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = i;
        }
        return ids;
    }

    @Override
    public MapView3 getLevel(int i) {
        return levels[i];
    }

    @Override
    public boolean contains(GeoPoint p) {
        return getMapSpec() != null && getMapSpec().contains(p);
    }

    public RouteSegment getStatus() {
        return status;
    }

    /** The tile of the position on the current level. */
    public int[] getIndices(GeoPoint position) {
        int[] px = getMapSpec().toPixel(position);
        int size = getMapSpec().getTileScheme().tileSize;
        // Integer division gives the tile: pixel (700, 260) with size 256 is tile (2, 1).
        return new int[]{px[0] / size, px[1] / size};
    }

    public boolean isReady() {
        return getBaseName().startsWith("Open");
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        // Clamps into the levels: with 5 levels, 9 gives 4 and -1 gives 0. With no levels the
        // level stays 0.
        this.level = Math.max(0, Math.min(levels.length - 1, level));
    }

    /** Takes the finest level up to max. */
    public void setMaxLevel(int max) {
        setLevel(max);
    }

    public int getMinLevel() {
        return 0;
    }

    public int getMaxLevel() {
        return levels.length - 1;
    }

    public int getLevelCount() {
        return levels.length;
    }

    public String getLabel() {
        return getMapSpec().label;
    }

    /** The scale of each level against the given one: 2 where a level shows twice as much detail. */
    public float[] getOffsets(MapView3 spec) {
        float[] offsets = new float[levels.length];
        for (int i = 0; i < levels.length; i++) {
            offsets[i] = (float) spec.scaleRatio(levels[i]);
        }
        return offsets;
    }

    public ZoomLevel[] getZoomLevels() {
        ZoomLevel[] z = new ZoomLevel[levels.length];
        for (int i = 0; i < levels.length; i++) {
            z[i] = new ZoomLevel(levels[i].label, levels[i]);
        }
        return z;
    }

    /** The map opens at this position, on the finest level that holds it. */
    public void setPosition(GeoPoint p) {
        if (p != null) {
            defaultPoint = p;
            // Searches from the finest level. If no level holds p, the level stays as it was, but
            // the point is still taken.
            for (int i = levels.length - 1; i >= 0; i--) {
                if (levels[i].contains(p)) {
                    setLevel(i);
                    break;
                }
            }
        }
    }

    /**
     * Reads the maps of the store's folders into the registry; the maps of mask 32 are online
     * ones, that the store keeps like the others. A broken descriptor is named in errors.
     */
    public static synchronized MapSource[] loadMaps(int mask, StringBuffer errors) {
        Vector found = new Vector();
        String[] names = new File(MapStorage.getPath()).list();
        // Sorted, so the registry order does not depend on the file system.
        java.util.Arrays.sort(names != null ? names : new String[0]);
        for (int i = 0; names != null && i < names.length; i++) {
            File folder = new File(MapStorage.getPath(), names[i]);
            if (new File(folder, MapStorage.DESCRIPTOR).exists()) {
                try {
                    LayeredMap map = new LayeredMap(folder.getPath());
                    // Maps with flag 8 are left out unless the mask has 32.
                    if ((map.flags & 8) == 0 || (mask & 32) != 0) {
                        found.addElement(map);
                    }
                } catch (Exception ex) {
                    // A broken map is skipped and named; the others still load.
                    errors.append(names[i]).append(": ").append(ex.getMessage()).append('\n');
                }
            }
        }
        // The registry is replaced even when nothing was found.
        maps = new MapSource[found.size()];
        found.copyInto(maps);
        return maps;
    }

    /** The maps of the registry whose type has a bit of the mask; with 128 only maps for download. */
    public static MapSource[] findMaps(int mask) {
        Vector v = new Vector();
        for (int i = 0; i < maps.length; i++) {
            // The cast holds because loadMaps adds only LayeredMaps.
            int t = ((LayeredMap) maps[i]).type;
            // With 128 in the mask, only the 128 bit of the type counts: mask 1|128 gives only
            // maps for download.
            if ((mask & 128) != 0 ? (t & 128) != 0 : (t & mask) != 0) {
                v.addElement(maps[i]);
            }
        }
        MapSource[] result = new MapSource[v.size()];
        v.copyInto(result);
        return result;
    }

    /** A number that changes when maps are added to or removed from the store. */
    public static int computeHash() {
        String[] names = new File(MapStorage.getPath()).list();
        int hash = 0;
        for (int i = 0; names != null && i < names.length; i++) {
            // A sum of each name's hash XOR its descriptor's change time, so order does not matter
            // and editing a descriptor also changes it. A missing descriptor counts as time 0.
            hash += names[i].hashCode() ^ (int) new File(MapStorage.getPath(), names[i] + "/" + MapStorage.DESCRIPTOR).lastModified();
        }
        return hash;
    }

    public static MapSource findByName(MapSource[] list, String name) {
        for (int i = 0; list != null && i < list.length; i++) {
            // The first map with that name wins; with no match, or a null list, the result is
            // null.
            if (list[i].name.equals(name)) {
                return list[i];
            }
        }
        return null;
    }

    /** The maps of the list that hold the position. */
    public static MapSource[] findCovering(MapSource[] list, GeoPoint p) {
        Vector v = new Vector();
        for (int i = 0; i < list.length; i++) {
            if (list[i].contains(p)) {
                v.addElement(list[i]);
            }
        }
        MapSource[] result = new MapSource[v.size()];
        v.copyInto(result);
        return result;
    }
}
