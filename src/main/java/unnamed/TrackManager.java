package unnamed;

/**
 * The host's track manager: the track open on the map, and the recording through the host's
 * recorder.
 */
public class TrackManager extends TrackManagementDialog {
    private Track track;
    private ElevationPanel profile;

    public TrackManager(GameHost host) {
        super(null, host);
        initFilterProperties();
    }

    @Override
    public void updateView() {
        App.session.mainScreen.repaint();
    }

    /**
     * Opens the track on the map with its elevation profile as a page of the split view, whose
     * buttons then show; or closes it with null. The profile, a view, is made on the UI thread.
     */
    @Override
    public void setTrack(final Track track) {
        this.track = track;
        showTrack(track);
        App.session.gui.setTrackOpen(track == null);
        // The profile is a view, so it is swapped on the UI thread after setTrack has returned.
        App.invokeLater(new Runnable() {
            public void run() {
                // The old profile goes first, so at most one is a child.
                if (profile != null) {
                    ViewManager.instance.removeChild(profile);
                    profile = null;
                }
                // A profile needs at least two points and endpoints; otherwise none shows.
                if (track != null && track.getPointCount() > 1 && track.hasEndpoints()) {
                    profile = (ElevationPanel) ScaleListenerFactory.createListener(track);
                    ViewManager.instance.addChild(profile);
                }
                // 1 shows the split view's buttons, 0 hides them.
                App.session.gui.setTrackState(profile != null ? 1 : 0);
            }
        });
    }

    @Override
    public boolean acceptPoint(MapSource mapSource, GeoPoint p) {
        return AppContext2.getHost().openMap(mapSource, p, false);
    }

    @Override
    public void showTrack(Track track) {
        App.session.mainScreen.showTrack(track);
    }

    @Override
    public void showMap() {
        App.getDisplay().setCurrent(App.session.mainScreen);
    }

    @Override
    public MapSource getCurrentWay() {
        return App.session.mainScreen.getCurrentTarget();
    }

    /** Records into the track file at absPath, continued if it exists; or edits the given track. */
    @Override
    public void loadTrack(String absPath, Track track) {
        try {
            if (absPath != null) {
                // An existing file is continued; a missing one is started anew.
                AppContext2.getHost().getTrackRecorder().start(ExportTask.exists(absPath)
                        ? new Track(true, absPath, false) : new Track(true, absPath));
            } else {
                setTrack(track);
            }
        } catch (Exception e) {
            Logger.errorDialog("0092 Start track failed!", e);
        }
    }

    /** Saves the recorded or open track under absPath. */
    @Override
    public void saveTrack(String absPath) {
        Track t = AppContext2.getHost().getTrackRecorder().getCurrentTrack();
        // The recording comes before the open track.
        t = t != null ? t : track;
        if (t != null) {
            t.setUrl(absPath);
            t.save(5);
        }
    }

    /** Adds a point to the recorded or open track, then runs next. */
    public void addWaypoint(TrackPoint point, Runnable next) {
        Track t = AppContext2.getHost().getTrackRecorder().getCurrentTrack();
        t = t != null ? t : track;
        if (t == null) {
            // Without a track, next is not run.
            Dialogs.show("Punkt hinzufügen", "Kein Track offen!");
            return;
        }
        t.getWaypoints().addElement(point);
        updateView();
        // next runs only after the point has been added.
        if (next != null) {
            next.run();
        }
    }
}
