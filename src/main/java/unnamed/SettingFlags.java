package unnamed;

/**
 * Entries of settings that are only stored, never shown.
 */
public class SettingFlags {
    /**
     * One shared instance that every stored-only setting uses.
     */
    public static final PropertyEntry STORED = PropertyEntry.create(0, null);
}
