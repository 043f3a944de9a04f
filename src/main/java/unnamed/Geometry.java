package unnamed;

/**
 * Plane geometry on the map pixels of track points.
 */
public class Geometry {
    /**
     * The distance in pixels of p from the line through a and b; scratch holds the line's
     * direction and length.
     */
    public static int deviation(TrackPoint a, TrackPoint p, TrackPoint b, int[] scratch) {
        scratch[0] = b.mapX - a.mapX;
        scratch[1] = b.mapY - a.mapY;
        scratch[2] = (int) Math.sqrt((double) scratch[0] * scratch[0] + (double) scratch[1] * scratch[1]);
        // When a and b coincide there is no line, so the distance from a is used.
        if (scratch[2] == 0) {
            return MathUtil.distance(a.mapX, a.mapY, p.mapX, p.mapY);
        }
        // The cross product over the line's length: a=(0,0), b=(10,0), p=(3,4) gives 40 / 10 = 4.
        // Long keeps large pixel products from overflowing.
        long cross = (long) scratch[0] * (p.mapY - a.mapY) - (long) scratch[1] * (p.mapX - a.mapX);
        return (int) (Math.abs(cross) / scratch[2]);
    }
}
