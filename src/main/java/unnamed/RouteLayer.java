package unnamed;

/**
 * The selected track or route over the map. While editing, a tap adds a route point, and FIRE
 * adds the map's centre; its last point is the target.
 */
public class RouteLayer {
    public boolean paintEnabled = true;
    public Track selectedTrack;
    /** The course of the route's last leg in degrees. */
    public int direction;
    /** Whether the route is followed backwards. */
    public boolean reversed;
    /** Whether the route hides the position's trail. */
    public boolean hidesTrack;

    private final MapCanvas canvas;
    private final TileSource source;
    private final int[] style;
    private boolean visible;
    private boolean editing;
    private boolean following;
    /**
     * -1 until a fix reports an accuracy.
     */
    private float accuracy = -1;
    private int mode;

    public RouteLayer(MapCanvas canvas, TileSource source, int[] style) {
        this.canvas = canvas;
        this.source = source;
        this.style = style;
    }

    /** Shows the track; false when there is none. */
    public boolean setTrack(Track track) {
        selectedTrack = track;
        // Visibility follows whether there is a track. setVisible can change it later.
        visible = track != null;
        return track != null;
    }

    public Track getRouteTrack() {
        return selectedTrack;
    }

    /** The route's last point. */
    public TrackPoint getTarget() {
        // Gives null when there is no track or the track has no points.
        int n = selectedTrack != null ? selectedTrack.getPointCount() : 0;
        return n > 0 ? (TrackPoint) selectedTrack.getPoints().elementAt(n - 1) : null;
    }

    public void clearPoints() {
        // Points are cleared only while editing. Otherwise the track keeps its points.
        if (editing && selectedTrack != null) {
            selectedTrack.getPoints().clear();
        }
    }

    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    /** A point is being dragged; points are only added here. */
    public boolean isMoving() {
        return false;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    /** The position's accuracy in metres, -1 without a fix. */
    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setZoom(int zoom) {
    }

    public void pointerDown(int x, int y) {
    }

    public void pointerMove(int x, int y) {
    }

    /** Adds the tapped position as route point. */
    public void pointerUp(int x, int y) {
        // A null position from toGeo is dropped by addPoint.
        addPoint(source.toGeo(x, y));
    }

    /** FIRE adds the map's centre. */
    public void handleKey(int action, int keyCode) {
        // Action 8 is FIRE, the code that ScrollableItem gives the D-pad centre.
        if (action == 8) {
            addPoint(source.getCenter());
        }
    }

    private void addPoint(GeoPoint p) {
        // Points are added only while editing a selected track. The track is projected onto the
        // map's level again before the repaint, so the new point is drawn in place.
        if (editing && selectedTrack != null && p != null) {
            selectedTrack.addPoint(p);
            selectedTrack.setView(source.getMap());
            canvas.repaint();
        }
    }

    /** Draws the route; false when nothing was drawn. */
    public boolean paint(Graphics g, boolean rotated, int width, int height) {
        // When drawing is off or nothing was drawn, direction keeps its last value.
        if (!paintEnabled || !TrackOverlay.draw(g, source, selectedTrack, style)) {
            return false;
        }
        int n = selectedTrack.getPointCount();
        if (n > 1) {
            TrackPoint a = (TrackPoint) selectedTrack.getPoints().elementAt(n - 2);
            TrackPoint b = (TrackPoint) selectedTrack.getPoints().elementAt(n - 1);
            // The angle of the last leg in map coordinates, from the x axis, moved into 0 to 359.
            // For example, a leg with dx 0 and dy -1 gives -90, stored as 270.
            direction = ((int) Math.toDegrees(Math.atan2(b.mapY - a.mapY, b.mapX - a.mapX)) + 360) % 360;
        }
        return true;
    }

    /** Marks the target. */
    public void paintOverlay(Graphics g) {
        TrackPoint t = getTarget();
        if (t != null) {
            // The target is a 12-pixel disc in the style's first colour, centred on its screen
            // point.
            int[] xy = source.toScreen(t.mapX, t.mapY);
            g.setColor(style[0]);
            g.fillArc(xy[0] - 6, xy[1] - 6, 12, 12, 0, 360);
        }
    }
}
