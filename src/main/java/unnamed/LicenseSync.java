package unnamed;

/**
 * Brings what depends on the licences up to date after the store changed.
 */
public class LicenseSync {
    public static void sync() {
        // The catalog takes the licences before the refresh, so the refresh shows the new state.
        ProductCatalog.getInstance().applyLicenses(LicenseManager.getInstance());
        AppContext2.refresh(false);
    }
}
