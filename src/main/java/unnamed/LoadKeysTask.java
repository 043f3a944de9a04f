package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

class LoadKeysTask extends ExportTask {

	final KeyAssign this_;

	LoadKeysTask(KeyAssign this_, String name, int mode) {
		super(name, mode);

		this.this_ = this_;
	}

	@Override
	protected void process(InputStream in, OutputStream out, Object source) {
		// Loaded entries go into the existing table, so loadDefaults afterwards only adds what is
		// absent.
		this_.attributes.readFrom(in);
	}

}
