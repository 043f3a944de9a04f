package unnamed;

/**
 * The live path: the track being recorded, drawn over the map while enabled.
 */
public class PathLayer {
    public boolean paintEnabled = true;
    /** 0 draws the recording's whole path. */
    public int mode;
    /** The track being recorded. */
    Track track;
    private MapView3 spec;
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVisible() {
        // paint tests paintEnabled, not this.
        return enabled && track != null;
    }

    public void setMapSpec(MapView3 spec) {
        this.spec = spec;
        // Each new spec projects the path again, so it fits the shown level.
        refresh();
    }

    /** Projects the path on the shown level again. */
    public void refresh() {
        // Nothing is projected until both a track and a spec exist.
        if (track != null && spec != null) {
            track.setView(spec);
        }
    }

    /**
     * Zoom does not change the path's projection.
     */
    public void setZoom(int zoom) {
    }

    /** A tap on the path: true when there is a path to act on. */
    public boolean activate() {
        return track != null;
    }

    public void paint(Graphics g, int width, int height) {
        // Nothing is drawn before the main screen exists; the track may be null.
        if (paintEnabled && App.session.mainScreen != null) {
            TrackOverlay.draw(g, App.session.mainScreen.tileSource, track, Units.trackStyle);
        }
    }
}
