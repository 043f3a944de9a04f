package unnamed;

/**
 * A place found: its name, and its data "(lat;lon)".
 */
public class SearchEntry {
    private final String name;
    /**
     * The text "(lat;lon)" as bytes in the platform's default charset.
     */
    private final byte[] data;

    public SearchEntry(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public byte[] getData() {
        return data;
    }
}
