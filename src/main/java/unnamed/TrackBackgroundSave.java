/*
 * Export task used by Track.saveInBackground that writes the track through writeTo at the track's
 * outputPrecision.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

class TrackBackgroundSave extends ExportTask {
	final Track track;

	TrackBackgroundSave(Track track, String name, int options) {
		super(name, options);
		this.track = track;
	}

	@Override
	protected void process(InputStream inputStream, OutputStream outputStream, Object context) {
		track.writeTo(outputStream, track.outputPrecision);
	}
}
