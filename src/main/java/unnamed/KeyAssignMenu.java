/*
 * Lists every host task together with the name of its assigned key. The list index is used as the
 * host task index. Its commands run a task, capture a new key through KeyCaptureDialog, remove a
 * key or show details. It uses KeyAssign.host and KeyAssign.instance, so KeyAssign.init must have
 * run first.
 */
package unnamed;

/**
 * Key association editor.
 */
class KeyAssignMenu extends ListScreen implements CommandListener {

	private static Command executeCmd = new Command("Befehl ausführen", 4, 2);
	private static Command assignCmd = new Command("Taste zuweisen", 4, 3);
	private static Command removeCmd = new Command("Taste entfernen", 4, 4);
	private static Command infoCmd = new Command("Information", 4, 5);
	private static Command backCmd = App.backCommand;
	private Screen currentForm = null;
	boolean active = false;

	/**
	 * Creates new key association editor.
	 */
	public KeyAssignMenu() {
		// Starts with no rows; the refreshList(-1) call below fills them.
		super("Befehle/Tasten", new String[0],new BitmapImage[0], false);
		{
			setSelectCommand(executeCmd);
			addCommand(executeCmd);
			addCommand(assignCmd);
			addCommand(removeCmd);
			addCommand(infoCmd);
			addCommand(backCmd);
			setCommandListener(this);
			refreshList(-1);
		}

	}

	/**
	 * Show editor.
	 */
	@Override
	public void show() {
		// The active flag stops a second show from calling display.show again while the editor is
		// already open.
		if (!active) {
			active = true;
			display.show();
		}
	}

	@Override
	public void hide() {
		display.hide();
		active = false;
	}

	/**
	 * Processes menu commands (execute, assign/remove key, info, back).
	 */
	@Override
	public void commandAction(Command c, Screen s) {
		// Rows are appended in host task order by refreshList, so the selected row index is also
		// the task index.
		int idx = getSelectedIndex();
		if (c == backCmd) {
			hide();
		} else if (idx >= 0) {
			KeyedItem item = KeyAssign.host.getTaskAt(idx);
			if (c == executeCmd) {
				if (item != null) {
					Dialogs.show("Information", item.getName(), 4000);
					RunKeyTask task = new RunKeyTask(this, "Befehle/Tasten", item);
					task.start();
				}
			} else if (c == assignCmd) {
				// The current screen is handed to the dialog so that it can return there once a
				// key has been captured.
				Screen currentForm = App.getDisplay().getCurrent();
				KeyCaptureDialog alert = new KeyCaptureDialog(this,item, currentForm, idx);
				App.getDisplay().setCurrent(alert);
			} else if (c == removeCmd) {
				KeyAssign.instance.removeKey(item, true);
				// Only this row is rewritten, because the other rows keep their text.
				refreshList(idx);
			} else if (c == infoCmd) {
				String key = KeyAssign.instance.findKey(item);
				// A missing key becomes 0, which getKeyName shows as "Keine Taste".
				int ikey = key != null ? Integer.parseInt(key) : 0;
				Dialogs.show("Info", item.getName() + "\n"
						+ "Taste" + ": " + KeyAssign.getKeyName(ikey) + "\n\n"
						+ item.getDescription());
			}
		}
	}

	void refreshList(int index) {
		// A negative index clears the list and appends every task. Any other index rewrites only
		// that row in place with set.
		boolean create = index < 0;
		if (create) {
			deleteAll();
		}
		int len = KeyAssign.host.getTaskCount();
		for (int i = 0; i < len; i++) {
			if ((index < 0) || (i == index)) {
				KeyedItem item = KeyAssign.host.getTaskAt(i);
				String key = KeyAssign.instance.findKey(item);
				if (key != null) {
					// For example, the stored key "49" becomes " => '1'" after the task name.
					key = " => '" + KeyAssign.getKeyName(
							Integer.parseInt(key)) + "'";
				}
				key = key != null ? key : "";
				if (!create) {
					set(i, item.getName() + key, null);
				} else {
					append(item.getName() + key, null);
				}
			}
		}
	}

}
