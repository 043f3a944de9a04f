package unnamed;

/**
 * A product that a licence opens: its content id is also the licence id and key of the maps it
 * covers. state caches the check: 0 not checked yet, 1 no licence, 2 licensed.
 */
public class LicenseItem extends RouteSegment {
    public final byte[] contentId = new byte[20];
    public int state;

    public LicenseItem(String name) {
        // The name's bytes fill contentId from the start with zeros after; more than 20 bytes
        // throws.
        byte[] bytes = name.getBytes();
        System.arraycopy(bytes, 0, contentId, 0, bytes.length);
        // licenseId and key share this array, so writing contentId changes both.
        licenseId = contentId;
        key = contentId;
    }

    public void reset() {
        state = 0;
    }
}
