/*
 * Locates the first point of a loaded track on the owner's current map way in the background, then
 * reports success to the callback or shows the error.
 */
package unnamed;

class TrackPostLoadTask extends BackgroundTask
{
	final TrackLoadTask task;
	final LocateCallback callback;
	
	TrackPostLoadTask(TrackLoadTask task, LocateCallback callback)
	{
		this.task = task;
		this.callback = callback;
	}

	@Override
	public void doWork()
	{
		// Only the first point is used for locating; an empty point list fails in doWork and ends
		// in the error dialog.
		callback.locate(
				(GeoPoint) task.track.getPoints().firstElement(), task.dialog.owner.getCurrentWay());
	}				
	@Override
	public void onFinished()
	{
		if(error==null)
		{
			callback.onSuccess();
		}
		else
		{
			error.printStackTrace();
			Logger.errorDialog("0096 Open track failed!", error);
		}
	}
}
