/*
 * Keeps one shared form for writing a navigation message, either tied to coordinates or, with
 * none, kept as a template. open resets the form and loadMessage fills it from a stored item;
 * updateForm rebuilds the visible items and commands from the type choice, search results,
 * emergency choice and coordinates. Send and save run as background tasks that read the fields and
 * flags, so flags must stay in step with the type choice.
 */
package unnamed;

import java.util.Vector;

public class DetailsDialog extends Form implements CommandListener {
	/**
	 * The single shared form; open replaces it when it is null or its context no longer matches,
	 * and resetInstance drops it.
	 */
	static DetailsDialog instance;

	private final static Command cmdSend = new Command("Senden", 4, 1);
	private final static Command cmdBack = new Command("Zurück", 2, 2);
	private final static Command cmdSave = new Command("Speichern", 8, 4);
	private final static Command cmdUseTemplate = new Command("Vorlage verwenden", 8, 5);
	private final static Command cmdAddresses = new Command("Adressen", 8, 3);

	/**
	 * Copied into saved and sent items: type choice 0 or 1 keeps bit 1 or bit 2 set, choice 2 adds
	 * bit 4, and 0x100 marks a template.
	 */
	int flags;
	Action callback;
	/**
	 * Matches from the last address search; with more than one, the form shows searchChoice
	 * instead of a single field.
	 */
	Vector searchResults;
	NmsItem message;
	/**
	 * True from showWaiting until SendMessageTask finishes; while set, commandAction drops every
	 * command except type 2 ones.
	 */
	boolean sending = false;

	private ButtonItem coordinatesField = new ButtonItem("Koordinaten:", "");
	ContentItem addressField = new ContentItem("Adresse:", "", 48, 17);
	ContentItem numberField;

	private ItemListener addressSearchListener;
	ContentItem messageField;
	ChoiceGroup typeChoice;
	ChoiceGroup emergencyChoice;
	ChoiceGroup searchChoice;

	private ContentItem templateFields[];
	private ChoiceGroup templateChoice;
	GeoPoint coordinates;

	private DetailsDialog() {
		super("Nav. Message");
		// The address command and search listener are attached only when NmsItem reports itself
		// available.
		if (NmsItem.isAvailable()) {
			numberField = new ContentItem("Nummer:", "", 16, 3);
			numberField.addItem(cmdAddresses);
			addressField.addItem(cmdAddresses);
			addressSearchListener = new AddressSearchAction(this);
			numberField.setItemListener(addressSearchListener);
			addressField.setItemListener(addressSearchListener);
		} else {
			numberField = new ContentItem("Nummer:", "", 16, 3);
		}
		messageField = new ContentItem("Nachricht:", "", 120, 1);
		typeChoice = new ChoiceGroup("NMS Type", 4,
				NmsItem.types, null);
		emergencyChoice = new ChoiceGroup(null, 2,
				new String[] { "Als Hilferuf" }, null);
		searchChoice = new ChoiceGroup(null, 2);
		templateFields = new ContentItem[3];
		for (int i = 0; i < templateFields.length; i++) {
			templateFields[i] = new ContentItem((i + 1) + ".Textvorlage:", "",
					32, 1);
		}
		templateChoice = new ChoiceGroup("Textvorlage:", 2,
				new String[] { "", "", "" }, null);
		setSelectListener(new NmsFormListener(this));
		addCommand(cmdBack);
		addCommand(cmdSave);
		addCommand(cmdUseTemplate);
		setCommandListener(this);
		coordinates = new GeoPoint(0.0, 0.0, -1.0F);
	}

	public static void resetInstance() {
		instance = null;
	}

	public static DetailsDialog open(Action callback) {
		return open(callback, null);
	}

	public static DetailsDialog open(Action callback,
			GeoPoint coordinates) {
		// a dialog is a view of the activity that made it
		if (instance == null || instance.getContext() != javax.microedition.midlet.MIDlet.a) {
			instance = new DetailsDialog();
		}
		instance.callback = callback;
		instance.message = null;
		instance.coordinates = coordinates;
		if (coordinates == null) {
			// without coordinates the message is edited as a template (0x100)
			instance.flags = 257;
			instance.coordinatesField.setText("NMS-Vorlage");
		} else {
			instance.flags = 1;
			instance.setCoordinates(coordinates);
		}
		instance.setTitle("Nav. Message");
		// Each open starts from number type, no emergency choice and empty templates and fields,
		// whatever the reused instance held.
		instance.typeChoice.setSelectedIndex(0, true);
		instance.emergencyChoice.setSelectedIndex(0, false);
		for (int i = 0; i < instance.templateFields.length; i++) {
			instance.templateChoice.setSelectedIndex(i, false);
			instance.templateFields[i].setText("");
		}
		instance.numberField.setText("");
		instance.addressField.setText("");
		instance.messageField.setText("");
		instance.updateForm();
		return instance;
	}

	/**
	 * With valid coordinates only selected templates are returned and the rest stay null; without
	 * them every template field's text is returned.
	 */
	public String[] getTemplateTexts() {
		String[] texts = new String[templateFields.length];
		if (coordinates != null && coordinates.isValid()) {
			for (int i = 0; i < templateFields.length; i++) {
				if (templateChoice.isSelected(i))
					texts[i] = templateFields[i].getText();
			}
		} else {
			for (int i = 0; i < templateFields.length; i++) {
				texts[i] = templateFields[i].getText();
			}
		}
		return texts;
	}

	public void setCoordinates(GeoPoint coordinates) {
		// A null position becomes the placeholder point, which is both shown and stored.
		if (coordinates == null) {
			coordinates = new GeoPoint(0.0, 0.0, -1.0F);
		}
		coordinatesField.setText(coordinates.format(1));
		this.coordinates = coordinates;
	}

	public void loadMessage(NmsItem item) {
		this.message = item;
		// A templated item loaded with coordinates becomes a new message there: its flags lose
		// 0x100 and message is cleared, so saving builds a new item.
		if (item.isTemplated()) {
			if (coordinates == null) {
				coordinatesField.setText("NMS-Vorlage");
				flags = item.getFlags();
			} else {
				flags = item.getFlags();
				flags &= ~0x100;
				setCoordinates(coordinates);
				this.message = null;
			}
		} else {
			flags = item.getFlags();
			setCoordinates(item.getCoordinates());
		}
		messageField.setText(item.getMessage());
		if (item.isAlarmType()) {
			typeChoice.setSelectedIndex(2, true);
		} else if (item.isNumberType()) {
			typeChoice.setSelectedIndex(0, true);
		} else if (item.isAddressType()) {
			typeChoice.setSelectedIndex(1, true);
		}
		if (item.isAddressType()) {
			addressField.setText(item.getAddress());
		} else {
			String nr = item.getAddress();
			StringBuffer nrVal = new StringBuffer();
			// Each plus becomes 00 and dashes are dropped, so "+49-171-5" is shown as "00491715".
			for (int i = 0; i < nr.length(); i++) {
				char c = nr.charAt(i);
				if (c == '+') {
					nrVal.append("00");
				} else if (c != '-') {
					nrVal.append(c);
				}
			}
			numberField.setText(nrVal.toString());
		}
		if (item.label != null) {
			setTitle("NMS (" + item.label + ")");
		} else {
			setTitle("Nav. Message");
		}
		if (item.hasTemplate() && item.isTemplated()) {
			if (item.templates != null) {
				String[] strings = item.templates;
				for (int i = 0; i < strings.length; i++) {
					// Each stored template also becomes a choice label; only the first
					// templateFields.length entries reach the text fields.
					templateChoice.setElement(i, strings[i], null);
					if (i < templateFields.length) {
						templateFields[i].setText(strings[i]);
					}
				}
			} else {
				for (int i = 0; i < instance.templateFields.length; i++) {
					templateChoice.setSelectedIndex(i, false);
					templateFields[i].setText("");
				}
			}
			emergencyChoice.setSelectedIndex(0, true);
		} else {
			emergencyChoice.setSelectedIndex(0, false);
		}
		refresh();
	}

	public void commandAction(Command c, Screen s) {
		NmsListScreen list = NmsListScreen.getInstance();
		// Type 2 commands such as back, and any command while no list screen exists, only hand
		// control to the callback.
		if (list != null && c.getType() != 2) {
			if (sending) {
				return;
			}
			if (c == cmdSend) {
				showWaiting();
				list.setPosition(null);
				String text = messageField.getText();
				String[] templates = getTemplateTexts();
				if (text == null) {
					return;
				}
				StringBuffer sb = new StringBuffer(text.trim());
				// With the emergency choice set, non-empty templates follow in parentheses, e.g.
				// "Help" with "a", "", "b" becomes "Help(a,b)".
				if (text != null && templates != null
						&& emergencyChoice.isSelected(0) && templates.length > 0) {
					sb.append('(');
					for (int i = 0; i < templates.length; i++) {
						if (templates[i] != null && templates[i].length() > 0) {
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
				// The task copies searchResults in its constructor, before the field is cleared
				// below.
				TaskExecutor.execute(new SendMessageTask(this, sb.toString()));
			} else if (c == cmdSave) {
				list.setPosition(null);
				TaskExecutor.execute(new SaveMessageTask(this));
			} else if (c == cmdUseTemplate) {
				list.setPosition(coordinates);
				list.loadEntries(256, true, this);
			} else {
				callback.perform();
			}
		} else {
			callback.perform();
			if (list == null) {
				Dialogs.show("NMS", "Verbindung nicht verfügbar!");
			}
		}
		// Clearing here makes the next updateForm show the single address or number field again.
		searchResults = null;
	}

	public void showWaiting() {
		clear();
		setImage(ImageLoader.load("hourglass.png"));
		setText("Warten...");
		App.getDisplay().setCurrent(this);
		sending = true;
	}

	public void updateForm() {
		clear();
		append(messageField);
		// More than one search result replaces the field with the recipient choice; otherwise type
		// choice 1 shows the address field and any other index the number field.
		if (searchResults != null && searchResults.size() > 1) {
			append(searchChoice);
		} else if (typeChoice.isSelected(1)) {
			append(addressField);
		} else {
			append(numberField);
		}
		append(typeChoice);
		boolean emergencySelected = emergencyChoice.isSelected(0);
		// Send is offered only with valid coordinates; without them the form shows the emergency
		// choice and, when it is set, the template fields.
		if (coordinates != null && coordinates.isValid()) {
			if (emergencySelected) {
				append(templateChoice);
				addCommand(cmdSend);
			} else {
				addCommand(cmdSend);
			}
		} else {
			append(emergencyChoice);
			if (emergencySelected) {
				for (int i = 0; i < templateFields.length; i++) {
					append(templateFields[i]);
				}
			}
			removeCommand(cmdSend);
		}
		// Using a template needs valid coordinates and no stored message being edited.
		if (coordinates != null && coordinates.isValid() && message == null) {
			addCommand(cmdUseTemplate);
		} else {
			removeCommand(cmdUseTemplate);
		}
		append(coordinatesField);
	}

	public void refresh() {
		updateForm();
		App.getDisplay().setCurrent(this);
	}
}
