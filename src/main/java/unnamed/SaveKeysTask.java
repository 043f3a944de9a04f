/*
 * KeyAssign.save starts this after each change. Its run writes the key table to properties.ini in
 * the plugin data directory through SaveKeysWriter with mode 3.
 */
package unnamed;

import java.io.IOException;

/**
 * Saves existing key actions
 */
class SaveKeysTask extends NamedTask {

	final KeyAssign keys;

	SaveKeysTask(KeyAssign keys, String name) {
		super(name);

		this.keys = keys;
	}

	@Override
	public void runTask() throws IOException, TrackException {
		String fn = KeyAssign.getDataDir() + "/properties.ini";
		SaveKeysWriter writer = new SaveKeysWriter(this, fn, 3);
		writer.execute();
	}

}
