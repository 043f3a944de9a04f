package unnamed;

/**
 * A track over the map, drawn as a line of its points on the shown level; a tap near one of its
 * points hits it.
 */
public class TrackOverlay {
    public boolean paintEnabled = true;
    private final TileSource source;
    private final int[] style;
    private Track track;
    private boolean visible = true;

    public TrackOverlay(TileSource source, int[] style) {
        this.source = source;
        this.style = style;
    }

    /** Draws the points of the track with the style {colour, width}; false without points. */
    static boolean draw(Graphics g, TileSource source, Track track, int[] style) {
        Object[] points = track != null ? track.getPoints().toArray() : new Object[0];
        // A null track and an empty one both draw nothing.
        if (points.length == 0) {
            return false;
        }
        TrackPath path = new TrackPath();
        for (int i = 0; i < points.length; i++) {
            TrackPoint p = (TrackPoint) points[i];
            int[] xy = source.toScreen(p.mapX, p.mapY);
            // The first point starts the path; the later ones join it in order.
            if (i == 0) {
                path.start(xy[0], xy[1]);
            } else {
                path.lineTo(xy[0], xy[1]);
            }
        }
        g.setColor(style[0]);
        // Width grows with Units.scale, e.g. width 3 at scale 2 gives 6.
        float old = g.setStrokeWidth(style[1] * Units.scale);
        path.draw(g);
        // Restores the previous width for whatever is drawn next.
        g.setStrokeWidth(old);
        return true;
    }

    public void setTrack(Track track) {
        this.track = track;
    }

    public Track getTrack() {
        return track;
    }

    public void setMapSpec(MapView3 spec) {
        if (track != null) {
            track.setView(spec);
        }
    }

    /** Projects the track on the shown level again. */
    public void refresh() {
        // The track is projected anew for the map the source shows now.
        setMapSpec(source.getMap());
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setZoom(int zoom) {
    }

    public void paint(Graphics g, int width, int height) {
        // paintEnabled decides painting; visible is not checked here.
        if (paintEnabled) {
            draw(g, source, track, style);
        }
    }

    public void paintRotated(Graphics g, boolean rotated, int width, int height) {
        paint(g, width, height);
    }

    /** Whether a point of the track lies within 20 pixels of the screen pixel. */
    public boolean hitTest(int x, int y) {
        if (track == null) {
            return false;
        }
        Object[] points = track.getPoints().toArray();
        for (int i = 0; i < track.getPointCount(); i++) {
            TrackPoint p = (TrackPoint) points[i];
            int[] xy = source.toScreen(p.mapX, p.mapY);
            // 400 is 20 squared: a 20 px radius without a square root.
            if (MathUtil.distanceSquared(x, y, xy[0], xy[1]) < 400) {
                return true;
            }
        }
        return false;
    }

    /** Shows the hit track's name and points. */
    public void activate() {
        // Only after a hit, since it needs a track.
        Dialogs.show("Track", track.getTrackName() + "\n" + track.getPointCount() + " Punkte");
    }
}
