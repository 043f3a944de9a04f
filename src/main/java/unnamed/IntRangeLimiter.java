package unnamed;

/**
 * Keeps a number setting between its minimum and maximum; an empty value stays only when allowed.
 */
public class IntRangeLimiter {
    private final int min;
    private final int max;
    private final boolean emptyAllowed;

    public IntRangeLimiter(int min, int max, boolean emptyAllowed) {
        this.min = min;
        this.max = max;
        this.emptyAllowed = emptyAllowed;
    }

    public String apply(String value) {
        if (emptyAllowed && (value == null || value.trim().length() == 0)) {
            return "";
        }
        int v;
        // A null or unparsable value becomes min, also when empty is not allowed. With 1..10, "25"
        // gives "10" and "x" gives "1".
        try {
            v = Integer.parseInt(value.trim());
        } catch (Exception ex) {
            v = min;
        }
        return String.valueOf(Math.max(min, Math.min(max, v)));
    }
}
