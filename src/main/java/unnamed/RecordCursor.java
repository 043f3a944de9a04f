package unnamed;

/**
 * Walks the record numbers of a LicenseStore.
 */
public class RecordCursor {
    private final int count;
    /**
     * Numbers run from 1 to count; count 0 yields none.
     */
    private int next = 1;

    RecordCursor(int count) {
        this.count = count;
    }

    public boolean hasNext() {
        return next <= count;
    }

    public int next() {
        return next++;
    }
}
