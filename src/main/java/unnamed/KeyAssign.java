package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import lombok.SneakyThrows;

/**
 * Plugin which assigns keys to application commands.
 */
public class KeyAssign implements Callback, Runnable, KeyAssignment {

	/**
	 * Set elsewhere; the static methods and the menu reach the plugin through this field, and
	 * unload clears it.
	 */
	static KeyAssign instance;
	static GameHost host;
	/** The tasks of the keys pressed, oldest first; each run takes one. */
	Vector pendingItems = new Vector();
	TrackAttributes attributes = new TrackAttributes();

	private KeyAssign() throws IOException, TrackException {
		load();
	}

	@Override
	public String toString() {
		return "KeyAssign";
	}

	@Override
	public boolean equals(Object obj) {
		// Equality goes by toString, so any object whose text is "KeyAssign" counts as equal.
		return obj != null ? toString().equals(obj.toString()) : false;
	}

	public static String getName() {
		return "KeyAssign";
	}

	/**
	 * Starts the plugin: the component "KeyAssign" with its entry "Befehle/Tasten".
	 */
	@SneakyThrows
	public static void init(GameHost host) {
		KeyAssign.host = host;
		instance = new KeyAssign();
		AppContext2.registerComponent(instance);
		host.getSettings().addEntry("Befehle/Tasten", "keys.png", RequestHandler.DEFAULT, instance, new Integer(1));
		host.getSettings().refresh();
	}

	/**
	 * Stop plugin
	 */
	public static void unload(GameHost host) {
		KeyAssign.host = null;
		KeyAssign.instance = null;
	}

	/**
	 * Start action
	 */
	@Override
	public void run() {
		try {
			KeyedItem item;
			synchronized (this) {
				// Taken under the same lock that handleKey adds under, so each run gets the item
				// of its own key.
				item = (KeyedItem) pendingItems.firstElement();
				pendingItems.removeElementAt(0);
			}
			item.execute(null);
		} catch (Exception ex) {
			Logger.error("KeyAssign.run() " + ex);
		}
	}

	/**
	 * Process key
	 */
	@Override
	public int handleKey(int keyCode) {
		try {
			int result = 0;
			// Keys are stored as the decimal key code, values as the decimal task id; both are
			// strings.
			String id = (String) attributes.get(String.valueOf(keyCode));
			if (id != null) {
				int xid = Integer.parseInt(id);
				KeyedItem item = host.findTask(xid);
				if (item != null) {
					synchronized (this) {
						pendingItems.addElement(item);
						// The command runs later on the executor, one run for each key; handleKey
						// returns 1 at once to say the key was consumed.
						TaskExecutor.execute(this, 0, 0, false);
						result = 1;
					}
				}
			}
			return result;
		} catch (Exception ex) {
			Logger.error("processKey", ex);
		}
		// Reached only when an exception was logged; the key is then reported as not handled.
		return 0;
	}

	/**
	 * Associates key code with command and saves the assignment.
	 */
	public void assignKey(int keyCode, KeyedItem item) {
		// Drops any earlier key for this item without saving, so one item keeps at most one key
		// and only one save runs.
		removeKey(item, false);
		attributes.put(String.valueOf(keyCode), String.valueOf(
				item.getId()));
		save();
	}

	/**
	 * Find associated key code for task
	 */
	public String findKey(KeyedItem item) {
		String result = null;
		String id = String.valueOf(item.getId());
		// Linear scan over all assignments; if several keys map to the same id, whichever the
		// enumeration yields first wins.
		Enumeration enuKeys = attributes.keys();
		while (enuKeys.hasMoreElements()) {
			Object key = enuKeys.nextElement();
			Object value = attributes.get(key);
			if (value != null && value.equals(id)) {
				result = (String) key;
				break;
			}
		}
		return result;
	}

	/**
	 * Remove key code associated to application command
	 */
	public void removeKey(KeyedItem item, boolean save) {
		String id = String.valueOf(item.getId());
		Enumeration enuKeys = attributes.keys();
		while (enuKeys.hasMoreElements()) {
			Object key = enuKeys.nextElement();
			Object value = attributes.get(key);
			if (value != null && value.equals(id)) {
				// Every key mapped to the item is removed, not only the first.
				attributes.remove(key);
			}
		}
		if (save) {
			save();
		}
	}

	/**
	 * Returns data directory where key action file is stored.
	 */
	static String getDataDir() throws IOException, TrackException {
		return Messages.toDirectoryPath(host.getDirectory(
				"app")) + KeyAssign.getName();
	}

	private void save() {
		new SaveKeysTask(this, "Befehle/Tasten").start();
	}

	private void putDefault(int key, int command) {
		if (attributes.get(String.valueOf(key)) == null) {
			attributes.put(String.valueOf(key), String.valueOf(
					command));
		}
	}

	/**
	 * Defaults fill only key codes that have no entry yet, so loaded assignments take precedence.
	 */
	private void loadDefaults() {
		// key codes of '1', '2' and '5'
		putDefault(49, 10);
		putDefault(50, 2);
		putDefault(53, 1);
	}

	private void load() throws IOException, TrackException {
		String fn = getDataDir() + "/properties.ini";
		if (ExportTask.exists(fn)) {
			LoadKeysTask task = new LoadKeysTask(this, fn, 1);
			task.execute();
			// Defaults come after the file load so that stored assignments are not overwritten.
			loadDefaults();
		} else {
			loadDefaults();
		}
	}

	/**
	 * Show key-action configuration menu.
	 */
	@Override
	public void onEvent(Object eventData) {
		if (eventData instanceof Integer) {
			switch (((Integer) eventData).intValue()) {
				case 1:
					try {
						new KeyAssignMenu().show();
					} catch (Exception ex) {
						Logger.error("", ex);
						ex.printStackTrace();
					}
					break;
			}
		}
	}

	static String getKeyName(int key) {
		String result;
		// 0 stands for "no key"; the info command passes it when findKey returns null.
		if (key == 0) {
			result = "Keine Taste";
		} else {
			switch (key) {
				case 49:
					result = "1";
					break;
				case 50:
					result = "2";
					break;
				case 51:
					result = "3";
					break;
				case 52:
					result = "4";
					break;
				case 53:
					result = "5";
					break;
				case 54:
					result = "6";
					break;
				case 55:
					result = "7";
					break;
				case 56:
					result = "8";
					break;
				case 57:
					result = "9";
					break;
				case 35:
					result = "#";
					break;
				case 42:
					result = "*";
					break;
				case 48:
					result = "0";
					break;
				case -1:
					result = "Rauf";
					break;
				case -2:
					result = "Runter";
					break;
				case -3:
					result = "Links";
					break;
				case -4:
					result = "Rechts";
					break;
				case -5:
					result = "Auswahl";
					break;
				case -6:
					result = "Menü1";
					break;
				case -7:
					result = "Menü2";
					break;

				default:
					result = "Taste" + key;
					break;
			}
		}
		return result;
	}

}
