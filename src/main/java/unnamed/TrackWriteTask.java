/*
 * Export task used by Track.save for full writes in the text format, writing through writeTo at
 * the track's outputPrecision.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

class TrackWriteTask extends ExportTask {
	final Track track;

	TrackWriteTask(Track track, String name, int options) {
		super(name, options);
		this.track = track;
	}

	@Override
	protected void process(InputStream inputStream, OutputStream outputStream, Object context) {
		track.writeTo(outputStream, track.outputPrecision);
	}
}
