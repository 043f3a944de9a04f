/*
 * Copies the address list screen's matches into the dialog: one match fills the address or number
 * field directly, several fill a multiple choice, and the dialog is shown again in every case.
 */
package unnamed;

class AddressSearchCallback extends Action {
	final AddressSearchAction listener;
	
	AddressSearchCallback(AddressSearchAction listener) {
		this.listener = listener;
	}

	public void perform() {
		AddressListScreen dialog = (AddressListScreen)getScreen();
		listener.dialog.searchResults = dialog.getMatches();
		if (listener.dialog.searchResults != null) {
			if (listener.dialog.searchResults.size() == 1) {
				NameValuePair pair = (NameValuePair) listener.dialog.searchResults
						.elementAt(0);
				// A dotted value selects type choice 1 with flag 2 set and flag 1 cleared; any
				// other value selects choice 0 with the opposite flags.
				if (pair.hasDottedValue()) {
					listener.dialog.typeChoice.setSelectedIndex(1, true);
					listener.dialog.addressField.setText(pair.value);
					listener.dialog.flags &= ~1;
					listener.dialog.flags |= 2;
				} else {
					listener.dialog.typeChoice.setSelectedIndex(0, true);
					// A leading plus becomes 00, so "+49171" is written as "0049171".
					if (pair.value.startsWith("+")) {
						listener.dialog.numberField.setText("00"
								+ pair.value.substring(1));
					} else {
						listener.dialog.numberField.setText(pair.value);
					}
					listener.dialog.flags &= ~2;
					listener.dialog.flags |= 1;
				}
			} else if (listener.dialog.searchResults.size() > 1) {
				// Each key is appended and selected, so all matches start as recipients;
				// SendMessageTask later sends to each one still selected, by the same index.
				listener.dialog.searchChoice.deleteAll();
				for (int i = 0, size = listener.dialog.searchResults.size(); i < size; i++) {
					NameValuePair pair = (NameValuePair) listener.dialog.searchResults
							.elementAt(i);
					listener.dialog.searchChoice.append(pair.key, null);
					listener.dialog.searchChoice.setSelectedIndex(i, true);
				}
			}
		}
		DetailsDialog.instance.refresh();
	}

}
