package unnamed;

/**
 * tuple class to contain min and max data for licenses
 */
class Bounds
{
    /**
     * Set once by the constructor and never read in this class.
     */
    final RegionLicenseChecker owner;

    /**
     * constructor with parameters
     * @param owner checker this rectangle belongs to
     * @param minX
     * @param minY
     * @param maxX
     * @param maxY
     */
    public Bounds(RegionLicenseChecker owner, int minX, int minY, int maxX, int maxY)
    {
        this.owner = owner;
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
    }
    /**
     * Inclusive corner coordinates; nothing here enforces min <= max.
     */
    public int minX, minY, maxX, maxY;
}
