/*
 * Asks for a track name, turns it into a ".trk" path in the tracks directory and loads it through
 * the owner. An existing file first needs confirmation from ContinueOverwriteListener. The path is
 * kept in trackPath between the question and the answer. The secondary action opens an existing
 * track instead.
 */
package unnamed;

class ContinueTrackDialog extends CommandScreen
{
	String trackPath;
	final TrackManagementDialog owner;
	final Screen previous;

	ContinueTrackDialog(TrackManagementDialog owner,
			String title, String prompt, String initialText, String cancel, int columns, int constraints,
			Screen previous)
	{
		super(title, prompt, initialText, cancel, columns, constraints);
		this.owner = owner;
		this.previous = previous;
	}

	@Override
	public void commandAction(Command c, Screen screen)
	{
		// The previous screen comes back before any branch runs, so cancel and an empty name both
		// simply return there.
		App.getDisplay().setCurrent(previous);
		if(c != App.cancelCommand)
		{
			try
			{
				String newName = ((CommandScreen) screen).getText();
				if(newName != null && newName.length() > 0)
				{
					String answer = AppContext2.getHost().getDirectory("tracks") + newName + ".trk";
					// Stored here because the overwrite listener calls onLoad later and has no
					// other way to get the path.
					trackPath = answer;
					if(ExportTask.exists(answer))
					{
						Dialogs.confirm("Track \"@\" bereits vorhanden!\n\nÜberschreiben?",
								newName,
								new ContinueOverwriteListener(this));
					}
					else
					{
						onLoad();
					}
				}
			}
			catch(Exception ex)
			{
				Logger.errorDialog("0092 Start track failed!", ex);
			}
		}
	}

	public void onLoad()
	{
		if(trackPath != null)
		{
			// A null Track tells loadTrack to work from the path alone.
			owner.loadTrack(trackPath, (Track) null);
		}
	}

	@Override
	public void onAction()
	{
		owner.self.back();
		AppContext2.getHost().getTrackManager().startOpenTrack();
	}
}
