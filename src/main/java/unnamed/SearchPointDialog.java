/*
 * Handles the add-point dialog's buttons for a location search: cancel returns to the search form,
 * and OK navigates to the entered point.
 */
package unnamed;

/**
 * Add point dialog.
 */
class SearchPointDialog extends Dialog2 {
	final LocationSearch owner;
	SearchPointDialog(LocationSearch owner, String title, GeoPoint wp, int flags) {
		super(title, wp, flags);
		this.owner = owner;
	}
	@Override
	public void commandAction(Command command, Screen screen) {
		final Dialog2 dialog = (Dialog2 )screen;
		if (command == Dialog2.cancelCommand) {
			// Abbrechen.
			owner.rootScreen.showScreen();
		} else
			if (command == Dialog2.okCommand) {
				// Waypoint angelegt.
				if (dialog.isAcceptable()) {
					// Open newly created location.
					final GeoPoint geoPoint = dialog.getPoint();
					// An accepted dialog without a point falls back to the search form, and an
					// unacceptable one does nothing.
					if (geoPoint != null) {
						owner.rootScreen.navigateTo(geoPoint);
					} else {
						owner.rootScreen.showScreen();
					}
				}
			}
		}
	
}
