package unnamed;

/**
 * Dialog which awaits user who presses button and returns keycode.
 */
class KeyCaptureDialog extends ScrollableItem {

	final KeyAssignMenu menu;

	final KeyedItem key;
	final Screen previousForm;
	final int selectedIndex;

	/**
	 * Constructor.
	 */
	KeyCaptureDialog(KeyAssignMenu menu, KeyedItem key,Screen previousForm, int selectedIndex) {
		this.menu = menu;

		this.key = key;
		this.previousForm = previousForm;
		this.selectedIndex = selectedIndex;
	}

	/**
	 * Returns true if key-code reserved (up, down, left, right, select).
	 */
	private boolean isReservedKey(int key) {
		// Codes -1 to -5 are up, down, left, right and select, which stay reserved for navigation;
		// the bridge hands those keys on as their game actions 1, 6, 2, 5 and 8.
		return (key <= -1) && (key >= -5) || key == 1 || key == 6 || key == 2 || key == 5 || key == 8;
	}

	@Override
	public void onKey(int keyCode) {
		try {
			if (!isReservedKey(keyCode)) {
				// Any other code, including the soft keys -6 and -7, may be assigned.
				KeyAssign.instance.assignKey(keyCode, key);
				App.getDisplay().setCurrent(previousForm);
				// Only the edited row is refreshed, since the earlier key of this item was removed
				// in assignKey.
				menu.refreshList(selectedIndex);
			} else {
				Dialogs.show("Information", "Die Tasten RAUF,RUNTER,LINKS,RECHTS und AUSWAHL können nicht mit anderen Funktionen belegt werden.\nBitte eine andere Taste wählen.");
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public void paintContent(Graphics g) {
		int width = getWidth();
		int height = getHeight();
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0x202020);
		// Text is drawn at the centre; 17 is the anchor passed to drawAnchoredText.
		g.drawAnchoredText("Bitte Taste Drücken", width / 2, height / 2, 17);
	}

}
