/*
 * Receives the result of locating a track's first point on a map source. A source starts
 * TrackLoadedTask after the owner's onFinish hook; no source returns to the previous screen.
 */
package unnamed;

class TrackLoadCallback extends LocateCallback
{
	final TrackLoadTask task;
	TrackLoadCallback(TrackLoadTask task) { this.task = task; }
	

	@Override
	public void onResult(int flag, MapSource src)
	{
		try
		{
			if(src!=null)
			{
				task.dialog.owner.self.onFinish();
				// The callback itself is passed on so that TrackLoadedTask can reach the loaded
				// track through task.
				TaskExecutor.execute(new TrackLoadedTask(this, src));			
			}
			else
			{
				goBack();
			}
		}
		catch(Exception e)
		{
			Logger.errorDialog("0096 Open track failed!", e);
		}			
	}
	
	public void goBack() 
	{
		App.goBack(); 
	}
}
