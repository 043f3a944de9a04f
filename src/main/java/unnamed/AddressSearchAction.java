/*
 * When a field's address command fires, opens the address list screen with a callback that copies
 * the chosen match into the dialog.
 */
package unnamed;

class AddressSearchAction implements ItemListener {
	final DetailsDialog dialog;
	
	AddressSearchAction(DetailsDialog dialog) {
		this.dialog = dialog;
	}
	
	public void onItemAction(Command command, ItemView item) {
		try {
			AddressListScreen.create(new AddressSearchCallback(this)).refresh();
		} catch (Exception e) {
			Logger.error("can't cerate NmsAdrSearchDialog", e);
		}
	}
	
}
