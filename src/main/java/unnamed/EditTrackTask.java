/*
 * Loads a .trk file in the background, shows it through the owning dialog and saves it again, then
 * reopens the file browser. OpenTrackDialog starts it for the SRTM command.
 */
package unnamed;

class EditTrackTask extends BackgroundTask
{
	final OpenTrackDialog dialog; final String path; final TrackSelectDialog parent;
	
	EditTrackTask(OpenTrackDialog dialog, String path, TrackSelectDialog parent)
	{
		this.dialog = dialog;
		this.path = path;
		this.parent = parent;
	}

	@Override
	public void doWork()
	{
        Track track = new Track(path);
		dialog.owner.showTrack(track);
		// Saving happens after showTrack, so the save writes the track the owner has just shown.
		track.save(4);    					
	}
	@Override
	public void onFinished()
	{
		parent.open();
	}			
}
