package unnamed;

/**
 * One region of a licence; without an area the licence is not limited.
 */
public class RegionRestriction {
    private final Region area;

    public RegionRestriction(Region area) {
        // A null area leaves the licence unlimited.
        this.area = area;
    }

    public Region getArea() {
        return area;
    }
}
