package unnamed;

import java.util.Vector;

/**
 * A growable list of points, tracks' segments and other objects.
 */
public class PointList extends Vector {
    /**
     * Elements are raw objects; callers cast what they take out.
     */
    public PointList() {
        super();
    }

    public PointList(int capacity) {
        super(capacity);
    }
}
