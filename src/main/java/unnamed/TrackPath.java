package unnamed;

import android.graphics.DashPathEffect;
import android.graphics.Path;

/**
 * A polyline drawn through Graphics, solid or dashed.
 */
public class TrackPath {
    public Path path = new Path();

    public void reset() {
        path.reset();
    }

    public void start(int x, int y) {
        path.moveTo(x, y);
    }

    public void lineTo(int x, int y) {
        path.lineTo(x, y);
    }

    /** Effect 1 dashes the lines drawn next, 0 draws them solid again. */
    public void applyPathEffect(int effect, Graphics g) {
        // The effect stays on g's paint for all later strokes until set again; dashes are 6 px on,
        // 4 px off.
        g.paint.setPathEffect(effect == 1 ? new DashPathEffect(new float[]{6, 4}, 0) : null);
    }

    public void draw(Graphics g) {
        g.strokePath(this);
    }
}
