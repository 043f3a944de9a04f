package unnamed;

/**
 * How a setting is shown and checked: its group (2 Track, 8 GPS, 16 map, 32, 128 plugins,
 * 256 info line, 512 statistics), its type (1 list, 2 boolean, 3 number), flags, title, help text,
 * limiter and the listener told of a change.
 */
public class PropertyEntry {
    /** The limiter of a boolean setting: its two values. */
    public static final ListProperty BOOLEAN_LIMITER = new ListProperty(new String[]{"false", "true"});

    public final int group;
    public final int type;
    public final int flags;
    public final String title;
    public final String help;
    /**
     * Only an IntRangeLimiter changes values in apply.
     */
    public final Object limiter;
    public final TextListener listener;

    public PropertyEntry(int group, int type, int flags, String title, String help, Object limiter, TextListener listener) {
        this.group = group;
        this.type = type;
        this.flags = flags;
        this.title = title;
        this.help = help;
        this.limiter = limiter;
        this.listener = listener;
    }

    public PropertyEntry(int group, int type, int flags, String title, String help, Object limiter) {
        this(group, type, flags, title, help, limiter, null);
    }

    public PropertyEntry(int group, int type, int flags, String title, String help) {
        this(group, type, flags, title, help, null, null);
    }

    /** An entry of a type that no settings screen shows. */
    public static PropertyEntry create(int type, TextListener listener) {
        // Group 0, so getKeys never lists the key.
        return new PropertyEntry(0, type, 0, null, null, null, listener);
    }

    /** The value as the limiter allows it. */
    public String apply(String value) {
        // Every other limiter passes the value through unchanged.
        return limiter instanceof IntRangeLimiter ? ((IntRangeLimiter) limiter).apply(value) : value;
    }
}
