package unnamed;

import java.io.File;

/**
 * A map in the map store: its folder with the descriptor, flags (4 levels and cache, 8 online,
 * 16 3D) and the point it opens at.
 */
public abstract class MapSource extends MapElement {
    public int flags;
    public GeoPoint defaultPoint;
    protected String folder;
    protected String description;

    /** The descriptor file, or with folder set the map's folder ending in '/'. */
    public String getPath(boolean folderOnly) {
        return folderOnly ? folder + "/" : folder + "/" + MapStorage.DESCRIPTOR;
    }

    /** The name of the map's folder. */
    public String getBaseName() {
        // Only the last part of the folder path.
        return new File(folder).getName();
    }

    public String getDescription() {
        return description;
    }

    /** The size on storage as "12.3 MB"; null for an online map, whose tiles come on demand. */
    public String getSizeText() {
        // Flag 8 marks an online map.
        if ((flags & 8) != 0) {
            return null;
        }
        long size = FileSizes.of(folder);
        // Integer division truncates to one decimal: 12,345,678 bytes give 123 / 10.0 = 12.3 MB.
        return (size / 100000) / 10.0 + " MB";
    }

    public boolean is3D() {
        return (flags & 16) != 0;
    }

    public abstract boolean contains(GeoPoint p);

    /** 0 when the map can be opened; else the reason is in errors. */
    public int validate(StringBuffer errors) {
        // A null spec means the map has no level; the message goes into errors.
        if (getMapSpec() == null) {
            errors.append("Karte \"").append(name).append("\" hat keine Ebene!");
            return 1;
        }
        return 0;
    }

    public abstract MapView3 getMapSpec();

    /** The ids of the levels, coarse to fine; one level of its own here. */
    public int[] getLevelIds() {
        // A single id 0; getLevel ignores i and returns getMapSpec.
        return new int[]{0};
    }

    public MapView3 getLevel(int i) {
        return getMapSpec();
    }
}
