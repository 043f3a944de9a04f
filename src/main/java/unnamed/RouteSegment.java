package unnamed;

/**
 * A part of the maps that a licence covers: its licence id and the key of its region.
 */
public class RouteSegment {
    /**
     * Plain public fields, null until set.
     */
    public byte[] licenseId;
    public byte[] key;
}
