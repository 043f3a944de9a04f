/*
 * SaveKeysTask creates this with mode 3 for properties.ini. Its process wraps the output stream in
 * a PrintStream and writes the attributes of the owning KeyAssign to it.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

class SaveKeysWriter extends ExportTask {

	final SaveKeysTask task;

	SaveKeysWriter(SaveKeysTask task, String name, int mode) {
		super(name, mode);

		this.task = task;
	}

	@Override
	protected void process(InputStream in, OutputStream out, Object target) {
		final PrintStream os = new PrintStream(out);

		task.keys.attributes.writeTo(os);
	}

}
