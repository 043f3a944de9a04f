package unnamed;

/**
 * The key that opens the data of one licence: key is the content id it was made for, loaded the
 * scrambled transaction id of that licence (or the device key).
 */
public class LicenseData {
    public byte[] key;
    private byte[] loaded;

    /**
     * True only after load; a null content id matches only a null key, else key must start with
     * contentId.
     */
    public boolean matches(byte[] contentId) {
        return loaded != null && (contentId == null ? key == null
                : key != null && Messages.matchesRange(contentId, 0, key, 0, contentId.length));
    }

    /**
     * Keeps a copy from offset to the end; offset equal to the length keeps an empty array.
     */
    public void load(byte[] bytes, int offset) {
        loaded = new byte[bytes.length - offset];
        System.arraycopy(bytes, offset, loaded, 0, loaded.length);
    }
}
