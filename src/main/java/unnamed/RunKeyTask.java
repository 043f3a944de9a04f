package unnamed;

class RunKeyTask extends NamedTask {

	final KeyAssignMenu this_;
	final KeyedItem key;

	RunKeyTask(KeyAssignMenu this_, String n, KeyedItem key) {
		super(n);

		this.this_ = this_;
		this.key = key;
	}

	@Override
	public void runTask() {
		// Runs the command with no argument, the same way KeyAssign.run does.
		key.execute(null);
	}

}
