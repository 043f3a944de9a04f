package unnamed;

/**
 * Answers the overwrite question: yes saves to path, anything else just goes back.
 */
class OverwriteConfirmListener implements CommandListener
{
	final NewTrackDialog dialog; final String path;
	OverwriteConfirmListener(NewTrackDialog dialog, String path)
	{
		this.dialog = dialog;
		this.path = path;
	}
	
	@Override
	public void commandAction(Command command, Screen screen)
	{
		if(command != Dialogs.yesCommand)
		{
			dialog.owner.self.back(); // go back
		}
		else
		{
			dialog.owner.self.saveTrack(path);
		}
	}
}
