/*
 * Handles the two commands of the activation dialog that TrackSearch.showActivationDialog builds.
 * OK with the second choice asks for an ACTIVATION license. OK with any other choice goes back and
 * runs the parent task. Any other command only goes back.
 */
package unnamed;

final class ActivationListener implements CommandListener {

	final BackgroundTask parent;
	Screen previousForm;

	ActivationListener(BackgroundTask parent) {
		this.parent = parent;
		// This is captured when the listener is made, before the dialog is shown, so it is the
		// screen to return to.
		previousForm = App.getDisplay().getCurrent();
	}

	@Override
	public void commandAction(Command command, Screen displayable) {
		if (command == Dialogs.okCommand) {
			Form form = (Form) displayable;
			int count = form.size();
			int selected = 0;
			// Keeps the selection of the last ChoiceGroup in the form. With none, it stays 0 and
			// takes the no-activation branch.
			for (int idx = 0; idx < count; idx++) {
				ItemView item = form.get(idx);
				selected = item instanceof ChoiceGroup
						? ((ChoiceGroup) item).getSelectedIndex() : selected;
			}
			if (selected == 1) {
				LicenseManager.getInstance().requestLicense(LicenseApi.ACTIVATION);
			} else {
				App.getDisplay().setCurrent(previousForm);
				TaskExecutor.execute(parent);
			}
		} else {
			App.getDisplay().setCurrent(previousForm);
		}
	}

}
