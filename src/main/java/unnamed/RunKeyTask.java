/*
 * Runs one host task when the key menu's execute command starts it. The menu is only stored here.
 */
package unnamed;

class RunKeyTask extends NamedTask {

	final KeyAssignMenu menu;
	final KeyedItem key;

	RunKeyTask(KeyAssignMenu menu, String name, KeyedItem key) {
		super(name);

		this.menu = menu;
		this.key = key;
	}

	@Override
	public void runTask() {
		key.execute(null);
	}

}
