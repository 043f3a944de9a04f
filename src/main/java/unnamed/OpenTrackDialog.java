/*
 * File browser for track files whose mode, cmdOpen or cmdEdit from the owner, decides how a chosen
 * file is loaded. Its two extra commands start GPX export or track editing. Each of these jobs
 * runs as a background task.
 */
package unnamed;

class OpenTrackDialog extends TrackSelectDialog
{
	final TrackManagementDialog owner; final int mode;
	
	OpenTrackDialog(TrackManagementDialog owner, String tracksDir, Command [] addCmds, int mode)
	{
		super(tracksDir, addCmds);
		this.owner = owner;
		this.mode = mode;
	}

	@Override
	public void onFileChosen(String filePath)
	{
		// Edit mode builds the Track as new, which leads TrackLoadTask down its edit branch.
		boolean newT = (mode==owner.cmdEdit);
		TaskExecutor.execute(new TrackLoadTask(this, filePath, newT));
	}

	@Override
	public void onActionPath(Command additionalCommandTriggered, String filePath)
	{
		if(additionalCommandTriggered==TrackManagementDialog.gpxCommand)
		{
			// Both extra commands accept only .trk paths. Choosing a .pk or .gpx file with them
			// does nothing.
			if(filePath.endsWith(".trk"))
			{					
				 // The loading message stays up until the task's onFinished reopens this browser.
				 showLoading("Speichere Track als GPX");
				 TaskExecutor.execute(new ExportGpxTask(this, filePath, this));
			}
		}
		if(additionalCommandTriggered==TrackManagementDialog.srtmCommand)
		{
			if(filePath.endsWith(".trk"))
			{					
				showLoading("Bearbeite Track...");
				TaskExecutor.execute(new EditTrackTask(this, filePath, this));
			}
		}
	}

	@Override
	public void onFinished()
	{
		App.goBack();
	}
}
