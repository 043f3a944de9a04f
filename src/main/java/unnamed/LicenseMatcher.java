package unnamed;

/**
 * Whether a stored licence is the one that a new licence replaces: same content and transaction.
 */
public class LicenseMatcher {
    /**
     * Both ids must match in their first 20 bytes; later bytes are ignored.
     */
    public static boolean matches(LicenseEntry filter, LicenseEntry record) {
        return Messages.matchesRange(filter.getContentId(), 0, record.getContentId(), 0, 20)
                && Messages.matchesRange(filter.getTransactionId(), 0, record.getTransactionId(), 0, 20);
    }
}
