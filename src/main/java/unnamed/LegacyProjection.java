package unnamed;

/**
 * The older placement of positions by their distances from the reference points.
 */
public class LegacyProjection extends GeoProjection {
    public LegacyProjection(String[] parts, ReferenceSection[] sections) {
        super(parts, sections);
    }

    /**
     * The pixels come from the reference section alone, not from forward's plane.
     */
    @Override
    public int[] toPixel(GeoPoint geoPoint, int[] p) {
        return section.toPixel(geoPoint, p);
    }
}
