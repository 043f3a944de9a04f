/*
 * Keeps the dialog's flags in step with the type choice and sets the message text from the
 * emergency choice, then rebuilds the form.
 */
package unnamed;

class NmsFormListener implements ItemSelectListener {
	final DetailsDialog dialog;
	
	NmsFormListener(DetailsDialog dialog) {
		this.dialog = dialog;
	}
	
	public void onSelected(ItemView item) {
		if (dialog.typeChoice != null
				&& dialog.typeChoice == item) {
			switch (dialog.typeChoice.getSelectedIndex()) {
			case 0:
				dialog.flags &= ~2;
				dialog.flags |= 1;
				break;
			case 1:
				dialog.flags &= ~1;
				dialog.flags |= 2;
				break;
			// Index 2 sets bits 1 and 4 together and clears bit 2.
			case 2:
				dialog.flags &= ~2;
				dialog.flags |= 5;
				break;
			}
			dialog.updateForm();
		} else if (dialog.emergencyChoice != null
				&& dialog.emergencyChoice == item) {
			if (dialog.emergencyChoice.isSelected(0)) {
				dialog.messageField.setText("Hilferuf");
			} else {
				dialog.messageField.setText("");
			}
			dialog.refresh();
		}
	}

}
