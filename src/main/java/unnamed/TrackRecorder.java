package unnamed;

/**
 * Records a track from the fixes: start records into the current track, or into a new one in
 * the tracks folder named by the date, and shows it on the map; stop saves it.
 */
public class TrackRecorder {
    private Track track;

    public Track getCurrentTrack() {
        return track;
    }

    public void start() throws Exception {
        // Resumes the current track if there is one, else a new file named by the date.
        start(track != null ? track
                : new Track(true, AppContext2.getHost().getDirectory("tracks") + TrackUtils.dateStamp() + ".trk"));
    }

    /** Records into the given track from now on. */
    public void start(Track recording) throws Exception {
        // The tracks folder must exist before anything is saved into it.
        ExportTask.mkdirs(AppContext2.getHost().getDirectory("tracks"));
        track = recording;
        // saved every "auto save points" points while it records
        track.setAutoSave(true);
        LocationProvider.getProvider().addLocationListener(track.getRecorder());
        App.session.mainScreen.showTrack(track);
        App.session.gui.setRecordingState(false);
    }

    public void stop() {
        if (track != null) {
            // Without a provider there is no listener to remove.
            if (LocationProvider.instance != null) {
                LocationProvider.instance.removeLocationListener(track.getRecorder());
            }
            track.setAutoSave(false);
            // Saved once more after auto save has been turned off.
            track.save(5);
            App.session.gui.setRecordingState(true);
        }
    }
}
