/*
 * Export task queued by Track.saveIfEnabled: it writes the track through writeTo at the track's
 * outputPrecision and, once finished, lets the next auto save be queued. Both fields receive the
 * same Track there.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

class TrackAutoSaveTask extends ExportTask {
	final Track track;
    final Track trackRef;

	TrackAutoSaveTask(Track track, String name, int options, Track trackRef) {
		super(name, options);
		this.track = track;
        this.trackRef = trackRef;
	}

	@Override
	protected void process(InputStream inputStream, OutputStream outputStream, Object context) {
		track.writeTo(outputStream, track.outputPrecision);
	}

	@Override
	public void onFinished() {
		// saveReady is set back only while trackRef.distance is 0; otherwise it stays false and
		// saveIfEnabled queues no further task. Statistics and renaming run only for tracks
		// without auto save.
		if (trackRef.distance == 0.0f) {
			if (!track.autoSave) {
				TrackUtils.computeSegments(trackRef, false);
				TrackUtils.renameWithStats(trackRef, true);
			}
			track.saveReady = true;
		}
	}
}
