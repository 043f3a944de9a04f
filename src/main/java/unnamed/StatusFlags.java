package unnamed;

/**
 * The map's follow state: flag 2 following the position, 64 following with the compass.
 */
public class StatusFlags {
    /**
     * One shared set of flags. Each method is synchronized so that set and clear from other
     * threads lose no bits.
     */
    public static final StatusFlags active = new StatusFlags();
    private int bits;

    public synchronized void set(int flag) {
        bits |= flag;
    }

    public synchronized void clear(int flag) {
        // Clears only the given bits; the others stay.
        bits &= ~flag;
    }

    public synchronized boolean isSet(int flag) {
        return (bits & flag) != 0;
    }
}
