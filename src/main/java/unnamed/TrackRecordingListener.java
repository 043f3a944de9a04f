/*
 * Sits between a location provider and a Track as a TrackFilter. A provider not in state 1, or an
 * update without data, re-arms the track's new-segment countdown. A valid, non-network fix with
 * nonzero speed becomes the track's tail point, is projected under the track's monitor and is then
 * handed to the TrackFilter logic.
 */
package unnamed;

class TrackRecordingListener extends TrackFilter {
	final Track track;
    final Track trackRef;

	TrackRecordingListener(Track track, LocationListener consumer, int minSeconds, int minMeters, float horizontalAccuracy, float verticalAccuracy, Track trackRef) {
		super(consumer, minSeconds, minMeters, horizontalAccuracy, verticalAccuracy);
		this.track = track;
		this.trackRef = trackRef;
	}

	@Override
	public void onProviderUpdate(LocationProvider source, DataMessage data) {
		if (source != null) {
			if (source.getState() != 1 || data == null) {
				track.resetPendingCountdown();
			} else if (data.isValid() && data.getSourceType() != LocationReading.NETWORK && data.getSpeed() != 0f) {
                // In getRecorder trackRef is the track itself, so this shares the monitor of
                // Track's synchronized methods such as setView and loadFromStream.
                synchronized(trackRef) {
                    track.tailPoint = new TrackPoint(data.getPosition(), null, null);
                    if (track.view != null) {
                        track.applyToView(track.tailPoint);
                    }
                }
				super.onProviderUpdate(source, data);
			}
		}
	}

	@Override
	public int getPriority() {
		return 2;
	}
}
