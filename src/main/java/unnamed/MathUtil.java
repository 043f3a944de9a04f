/*
 * Wraps java.lang.Math calls and adds parsing of coordinates and altitudes, pixel distances and a
 * sort of an array's tail into a copy.
 */
package unnamed;

/**
 * Number helpers; java.lang.Math does the work.
 */
public class MathUtil {
    /** Degrees from "47.5" or "47:30:00" (degrees, minutes, seconds). */
    public static double parseCoordinate(String text) {
        text = text.trim();
        if (text.indexOf(':') < 0) {
            return Double.parseDouble(text);
        }
        String[] parts = text.split(":");
        // The sign comes from the degrees part and is applied to the whole sum, so "-47:30" gives
        // -47.5 rather than -46.5.
        double sign = parts[0].trim().startsWith("-") ? -1 : 1;
        double v = Math.abs(Double.parseDouble(parts[0]));
        for (int i = 1; i < parts.length; i++) {
            // Part i is divided by 60 to the power i: "47:30:00" gives 47 + 30/60 + 0/3600 = 47.5.
            v += Double.parseDouble(parts[i]) / Math.pow(60, i);
        }
        return sign * v;
    }

    public static float parseAltitude(String text) {
        return Float.parseFloat(text.trim());
    }

    public static int abs(int v) {
        return Math.abs(v);
    }

    public static double acos(double v) {
        return Math.acos(v);
    }

    public static double atan(double v) {
        return Math.atan(v);
    }

    public static double exp(double v) {
        return Math.exp(v);
    }

    public static double log(double v) {
        return Math.log(v);
    }

    /** The distance of two pixels. */
    public static int distance(int x1, int y1, int x2, int y2) {
        // The casts to double keep the squares from overflowing int; the root is then truncated.
        return (int) Math.sqrt((double) (x2 - x1) * (x2 - x1) + (double) (y2 - y1) * (y2 - y1));
    }

    /** Copies src into dst, the entries from offset on in the comparator's order. */
    public static void sortInto(Object[] src, Object[] dst, int offset, final ObjectComparator comparator) {
        // dst must be at least as long as src; any entries of dst past src.length are also sorted.
        System.arraycopy(src, 0, dst, 0, src.length);
        // Clamping offset to dst.length makes an offset past the end sort nothing instead of
        // throwing.
        java.util.Arrays.sort(dst, Math.min(offset, dst.length), dst.length, new java.util.Comparator() {
            public int compare(Object a, Object b) {
                return comparator.compare(a, b);
            }
        });
    }

    public static int distanceSquared(int x1, int y1, int x2, int y2) {
        return (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
    }
}
