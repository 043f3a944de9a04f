/*
 * A background task that prepares a SettingsScreen in doWork and, once finished, opens category
 * 512 (the group Settings registers its entries under) or shows an error dialog if an error was
 * recorded.
 */
package unnamed;

/**
 * Action that opens the general properties dialog.
 */
class PropertiesDialogAction extends BackgroundTask {
	final OptionsForm parent;

    SettingsScreen dialog = new SettingsScreen();

	PropertiesDialogAction(OptionsForm parent) {
		this.parent = parent;
	}

	@Override
	public void doWork() {
        dialog.initProperties();
	}

	@Override
	public void onFinished() {
            if(this.error == null) {
                dialog.openCategory(512);
            } else {
                Logger.errorDialog("0099 Open PropertiesDialog failed!", error);
            }
	}
}
