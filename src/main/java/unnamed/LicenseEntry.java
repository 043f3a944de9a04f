package unnamed;

/**
 * A stored licence.
 */
public interface LicenseEntry {
    /**
     * LicenseMatcher compares only the first 20 bytes of this id.
     */
    byte[] getContentId();

    byte[] getTransactionId();

    LicenseBox getBox();

    /** The region that the licence opens, or null for all. */
    Region getRegion();

    /** The key of the maps that the licence opens. */
    byte[] getKeyBytes();
}
