/*
 * Saves the dialog contents in the background: it edits the loaded message or builds a new one
 * from the flags and coordinates, copies address, emergency choice, text and templates into it and
 * calls send. onFinished then always runs the dialog callback and shows any error.
 */
package unnamed;

class SaveMessageTask extends BackgroundTask {
	final DetailsDialog dialog;
	
	SaveMessageTask(DetailsDialog dialog) {
		this.dialog = dialog;
	}
	
	public void doWork() {
		NmsItem item;
		if (dialog.message != null) {
			item = dialog.message;
		} else {
			item = new NmsItem(dialog.flags, null, null, null,
					dialog.coordinates);
		}
		item.setFlags((short) dialog.flags);
		if (item.isAddressType()) {
			item.setAddress(dialog.addressField.getText());
		} else {
			item.setAddress(dialog.numberField.getText());
		}
		item.setHelpCall(dialog.emergencyChoice.isSelected(0));
		StringBuffer sb = new StringBuffer(dialog.messageField
				.getText());
		if (item.hasTemplate()) {
			String[] templates = dialog.getTemplateTexts();
			// A templated item keeps the template texts as an array; any other item gets them
			// appended in parentheses, as commandAction does.
			if (item.isTemplated()) {
				item.templates = templates;
			} else if (templates != null && templates.length > 0) {
				sb.append('(');
				for (int i = 0; i < templates.length; i++) {
					if (templates[i] != null
							&& templates[i].length() > 0) {
						sb.append(templates[i]).append(',');
					}
				}
				// no template text: the '(' goes again instead of a stray ')'
				if (sb.charAt(sb.length() - 1) == '(') {
					sb.setLength(sb.length() - 1);
				} else {
					sb.setCharAt(sb.length() - 1, ')');
				}
			}
		}
		item.setMessage(sb.toString());
		item.send();
	}
	
	public void onFinished() {
		dialog.callback.perform();
		if (error != null) {
			Logger.errorDialog("0080 NMS Save Error", error);
		}
	}
	
}
