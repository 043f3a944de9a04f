/*
 * Reads a track file in the background, then passes it on according to the dialog's mode. Edit
 * mode hands it straight to loadTrack. Open mode first locates it on the map through
 * TrackPostLoadTask and TrackLoadCallback.
 */
package unnamed;

class TrackLoadTask extends BackgroundTask
{
	Track track; // result
	final OpenTrackDialog dialog; final String path; final boolean newTrack;
	
	TrackLoadTask(OpenTrackDialog dialog, String path, boolean newTrack)
	{
		this.dialog = dialog;
		this.path = path;
		this.newTrack = newTrack;
	}
				
	@Override
	public void doWork()
	{
		String name = path; boolean packed;
		// A ".pk" path is a package whose track sits inside it, so "walk.pk" is read as
		// "walk.pk/tour.trk" and flagged as packed.
		if(name.endsWith(".pk")) 
		{
			name += "/tour.trk";
			packed = true;
		}
		else packed = false;
		
		// newTrack is true only in edit mode, so the two calls differ in both boolean arguments.
		track = newTrack ? new Track(newTrack, name, false) : new Track(false, name, true);
		track.packed = packed;	
	}				
				
	@Override
	public void onFinished()
	{
		if(error==null)
		{
			if(dialog.mode == dialog.owner.cmdEdit)
			{
				dialog.owner.self.back();
				// The countdown is reset before loadTrack so that the edited track starts fresh.
				track.resetPendingCountdown();
				dialog.owner.loadTrack(null, track);
			}
			else if(dialog.mode == dialog.owner.cmdOpen)
			{
				dialog.owner.self.back();
				TrackLoadCallback callback = new TrackLoadCallback(this);
				// Any mode other than edit or open does nothing with the loaded track.
				TaskExecutor.execute(new TrackPostLoadTask(this, callback));
			}
		}
		else
		{
			Logger.errorDialog("0094 Open track failed!", error);
		}
	}
}
