/*
 * Loads the application properties on a background thread, then opens the "Track" category of the
 * settings screen, or reports the error.
 */
package unnamed;

class OpenPropertiesTask extends BackgroundTask
{
	final TrackManagementDialog owner; 
	SettingsScreen settings = new SettingsScreen();

	OpenPropertiesTask(TrackManagementDialog owner)
	{
		this.owner = owner;
	}
					
	@Override
	public void doWork()
	{
		settings.initProperties();
	}
							
	@Override
	public void onFinished()
	{
		if(error==null)
		{
			// Only runs when initProperties finished without an exception, so the category is
			// built from loaded properties.
			settings.openCategoryTitled(2, false, "Track");
		}
		else
		{
			Logger.errorDialog("0099 Open PropertiesDialog failed!", error);
		}
	}
}
