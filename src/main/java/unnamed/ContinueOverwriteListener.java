/*
 * Receives the answer to the overwrite question in ContinueTrackDialog: yes loads the path stored
 * in that dialog, any other command restores its previous screen.
 */
package unnamed;

class ContinueOverwriteListener implements CommandListener
{
	final ContinueTrackDialog dialog;
	ContinueOverwriteListener(ContinueTrackDialog dialog)
	{
		this.dialog = dialog;		
	}
	
	@Override
	public void commandAction(Command command, Screen screen)
	{
		if(command != Dialogs.yesCommand)
			App.getDisplay().setCurrent(dialog.previous); // go back
		else 
			dialog.onLoad();
	}
}
