package unnamed;

/**
 * The licences that the program knows and what the map, the shop and the menus ask of them.
 */
public interface LicenseApi {
    LicenseItem FULL_VERSION = new LicenseItem("P01");
    LicenseItem TOUR_SERVICE = new LicenseItem("P05");
    LicenseItem KOMPASS_COMPLETE = new LicenseItem("P07");
    LicenseItem KOMPASS_DE = new LicenseItem("P08");
    LicenseItem KOMPASS_AT = new LicenseItem("P09");
    LicenseItem KOMPASS_IT = new LicenseItem("P10");
    LicenseItem KOMPASS_MAP = new LicenseItem("KOMPASS");
    LicenseItem ACTIVATION = new LicenseItem("ACTIVATION");

    /** The Pro licence covers the 3D view and every map. */
    LicenseItem PRO_3D = FULL_VERSION;
    /** Maps that declare it are open to all; no product sells it. */
    LicenseItem FULL_LICENSE = new LicenseItem("FULL");

    /**
     * The numbered items are the same objects as the named licences, one to one from FULL_VERSION
     * to ACTIVATION, as is PRO_3D to FULL_VERSION.
     */
    LicenseItem BASE_ITEM = FULL_VERSION;
    LicenseItem SECOND_ITEM = TOUR_SERVICE;
    LicenseItem THIRD_ITEM = KOMPASS_COMPLETE;
    LicenseItem FOURTH_ITEM = KOMPASS_DE;
    LicenseItem FIFTH_ITEM = KOMPASS_AT;
    LicenseItem SIXTH_ITEM = KOMPASS_IT;
    LicenseItem SEVENTH_ITEM = KOMPASS_MAP;
    LicenseItem EIGHTH_ITEM = ACTIVATION;

    /** The stored licences whose content id starts with contentId (all for null), or null. */
    LicenseEntry[] findRecords(byte[] contentId);

    /** The regions that the licences of a map's licence id open, or null if none is known. */
    RegionRestriction[] getRestrictions(byte[] licenseId);

    boolean hasBaseLicense();

    void showLicenseDialog();
}
