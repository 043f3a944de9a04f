/*
 * Sends the message in the background, either once to the address or number field or, with several
 * search results, once to each selected recipient. Each send builds an NmsItem from the dialog
 * flags, text and coordinates and keeps getResult in result; a negative result ends the loop and
 * is reported in onFinished as a message too long.
 */
package unnamed;

import java.io.IOException;

class SendMessageTask extends BackgroundTask {
	final DetailsDialog dialog;
	final String text;
	/** The recipients chosen, kept as the dialog forgets them. */
	final java.util.Vector searchResults;
	int result = 0;
	
	SendMessageTask(DetailsDialog dialog, String text) {
		this.dialog = dialog;
		this.text = text;
		this.searchResults = dialog.searchResults;
	}
	
	public void doWork() throws IOException, InterruptedException, TrackException {
		if (searchResults != null && searchResults.size() > 1) {
			for (int i = 0, size = searchResults.size(); i < size
					&& result >= 0; i++) {
				// Indices match because searchChoice was filled from the same list in order.
				if (dialog.searchChoice.isSelected(i)) {
					NameValuePair pair = (NameValuePair) searchResults
							.elementAt(i);
					if (pair.value != null && pair.value.length() > 0) {
						if (!pair.hasDottedValue()) {
							NmsItem item = new NmsItem(dialog.flags, null,
									pair.value, text, dialog.coordinates);
							// a number goes by SMS, as AddressSearchCallback chooses
							if (item.isAddressType()) {
								item.setAddressMode(false);
								item.setNumberMode(true);
							}
							result = item.getResult();
						} else {
							// A dotted value forces address mode on a number-typed item.
							NmsItem item = new NmsItem(dialog.flags, null,
									pair.value, text, dialog.coordinates);
							if (item.isNumberType()) {
								item.setNumberMode(false);
								item.setAddressMode(true);
							}
							result = item.getResult();
						}
					}
				}
			}
		} else {
			NmsItem item = new NmsItem(dialog.flags, null, null, text,
					dialog.coordinates);
			if (item.isAddressType()) {
				item.setAddress(dialog.addressField.getText().trim());
			} else {
				item.setAddress(dialog.numberField.getText().trim());
			}
			result = item.getResult();
		}
		Thread.sleep(100L);
	}
	
	public void onFinished() {
		dialog.sending = false;
		if (error == null) {
			if (result < 0) {
				// A negative result rebuilds the form and reports it, while success and errors
				// hand control to the callback.
				DetailsDialog.instance.updateForm();
				Dialogs.show("NMS", "Nachricht zu lange! "
						+ result);
			} else {
				dialog.callback.perform();
			}
		} else {
			error.printStackTrace();
			dialog.callback.perform();
			Logger.errorDialog("0079 NMS Send Error", error);
		}
	}
	
}
