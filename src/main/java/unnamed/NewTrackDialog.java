/*
 * Asks for a name for a new track and saves the current track as "<tracks dir><name>.trk". If that
 * file exists, it first asks for overwrite confirmation through OverwriteConfirmListener. Like
 * ContinueTrackDialog, its secondary action opens an existing track instead.
 */
package unnamed;

class NewTrackDialog extends CommandScreen
{
	final TrackManagementDialog owner;

	NewTrackDialog(TrackManagementDialog owner,
			String title, String prompt, String initialText, String cancel, int columns, int constraints)
	{
		super(title, prompt, initialText, cancel, columns, constraints);
		this.owner = owner;
	}

	@Override
	public void commandAction(Command c, Screen screen)
	{
		if(c == App.cancelCommand)
		{
			owner.back();
		}
		else
		{
			// self is the owner itself, so the owner screen is closed before the name is checked.
			// An empty name therefore only closes it.
			owner.self.back();
			try
			{
				String newName = ((CommandScreen) screen).getText();
				if(newName != null && newName.length() > 0)
				{
					String result = TrackManagementDialog.getTracksDir() + newName + ".trk";
					// The full path goes to the listener, so a yes answer saves to exactly this
					// file.
					if(ExportTask.exists(result))
					{
						Dialogs.confirm("Track \"@\" bereits vorhanden!\n\nÜberschreiben?",
								newName,
								new OverwriteConfirmListener(this, result));
					}
					else
					{
						owner.self.saveTrack(result);
					}
				}
			}
			catch(Exception ex)
			{
				// getTracksDir can throw IOException or TrackException, and so can the save. Both
				// end up in this error dialog.
				Logger.errorDialog("0094 Open track failed!", ex);
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void onAction()
	{
		owner.self.back();
		AppContext2.getHost().getTrackManager().startOpenTrack();
	}
}
