/*
 * Reads a .trk track in the background and writes it out with GpxWriter, then reopens the file
 * browser it came from.
 */
package unnamed;

class ExportGpxTask extends BackgroundTask
{
	final OpenTrackDialog dialog; final String path; final TrackSelectDialog parent;
	
	ExportGpxTask(OpenTrackDialog dialog, String path, TrackSelectDialog parent)
	{
		this.dialog = dialog;
		this.path = path;
		this.parent = parent;
	}

	@Override
	public void doWork()
	{
        Track track = new Track(path);
		GpxWriter gpxWriter = new GpxWriter();
		gpxWriter.save(track);    					
	}
	@Override
	public void onFinished()
	{
		// onFinished reopens the browser whether or not doWork failed, since it never checks
		// error.
		parent.open();
	}
}
