/*
 * KeyAssign.load runs this with mode 1 when properties.ini exists. It reads the saved key table
 * from the stream into the attributes, and afterwards defaults are added only for keys that are
 * still unset.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

class LoadKeysTask extends ExportTask {

	final KeyAssign keys;

	LoadKeysTask(KeyAssign keys, String name, int mode) {
		super(name, mode);

		this.keys = keys;
	}

	@Override
	protected void process(InputStream in, OutputStream out, Object source) {
		keys.attributes.readFrom(in);
	}

}
