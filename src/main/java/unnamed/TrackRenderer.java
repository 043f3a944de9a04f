package unnamed;

/**
 * The position on the map: a dot with the circle of its accuracy and a line along its heading.
 */
public class TrackRenderer {
    /** Whether there is a position to draw. */
    public boolean isActive() {
        return fix() != null;
    }

    private static DataMessage fix() {
        DataMessage fix = LocationProvider.instance != null ? LocationProvider.instance.getLastFix() : null;
        // An invalid fix counts as no position.
        return fix != null && fix.isValid() ? fix : null;
    }

    public void paint(Graphics g) {
        DataMessage fix = fix();
        MapCanvas map = App.session.mainScreen;
        if (fix == null || map == null || map.currentMapSpec == null) {
            return;
        }
        int[] xy = map.tileSource.toScreen(fix.getPosition());
        // E.g. accuracy 30 at scale 5 and zoom 2 gives r = 12 px.
        int r = (int) (fix.getAccuracy() / map.currentMapSpec.getInfo().scale * map.getZoom());
        // The circle is drawn only when wider than the 6 px dot.
        if (r > 6) {
            g.setColor(0x6080C0);
            g.drawArc(xy[0] - r, xy[1] - r, 2 * r, 2 * r, 0, 360);
        }
        g.setColor(BlinkState.on ? 0x0060FF : 0x003090);
        g.fillArc(xy[0] - 6, xy[1] - 6, 12, 12, 0, 360);
        // A negative course means no heading.
        if (fix.getCourse() >= 0) {
            double a = Math.toRadians(fix.getCourse());
            // x by sine, y by minus cosine: course 0 points up, course 90 points 20 px right.
            g.drawLine(xy[0], xy[1], xy[0] + (int) (20 * Math.sin(a)), xy[1] - (int) (20 * Math.cos(a)));
        }
    }

    /** The position while a route is shown. */
    public void paintSelected(Graphics g) {
        paint(g);
    }
}
