/*
 * Finishes opening a track once a map source has been found. It picks a centre, positions the map,
 * gives the track to the owner and renames it with its statistics. The app stays busy from doWork
 * until onFinished.
 */
package unnamed;

class TrackLoadedTask extends BackgroundTask
{
	final TrackLoadCallback callback; final MapSource src;
	
	TrackLoadedTask(TrackLoadCallback callback, MapSource src) 
	{
		this.callback = callback; 
		this.src = src; 
	}

	@Override
	public void doWork()
	{
		App.setBusy(true);
		App.setBusyMessage("Lade Track");
		GeoPoint center;
		// A source without a default point centres on the track's first point instead.
		if(src.defaultPoint==null)
		{
			center = callback.task.track.getTrackPoint(0);
		}
		else
		{
			center = src.defaultPoint;
		}
		if(center instanceof TrackPoint)
		{
			// Only a real TrackPoint becomes the track's marker. A plain default GeoPoint leaves
			// the marker unchanged.
			callback.task.track.marker = (TrackPoint) center;
		}
		if(src instanceof LayeredMap)
		{
			LayeredMap t = (LayeredMap) src;
			t.setPosition(center);
		}
		// acceptPoint is skipped when the source is already the owner's current way.
		if(callback.task.dialog.owner.getCurrentWay() != src)
			callback.task.dialog.owner.self.acceptPoint(src, center);
		callback.task.dialog.owner.self.setTrack(callback.task.track);
		TrackUtils.renameWithStats(callback.task.track, false);
	}

	@Override
	public void onFinished()
	{
		// Busy is cleared before the error check, so a failed load also releases the busy state.
		App.setBusy(false);
		if(error!=null)
		{
			error.printStackTrace();
			Logger.errorDialog("0096 Open track failed!", error);
		}
	}
}
