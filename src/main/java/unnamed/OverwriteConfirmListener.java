package unnamed;

/**
 * Answers the overwrite question: yes saves to p, anything else just goes back.
 */
class OverwriteConfirmListener implements CommandListener
{
	final NewTrackDialog dialog; final String p;
	OverwriteConfirmListener(NewTrackDialog dialog, String p)
	{
		this.dialog = dialog;
		this.p = p;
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
			dialog.owner.self.saveTrack(p);
		}
	}
}
