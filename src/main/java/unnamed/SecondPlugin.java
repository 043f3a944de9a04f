package unnamed;

/**
 * Activates {@link KeyAssign}.
 */
final class SecondPlugin extends Plugin {

	SecondPlugin(String n,boolean s,boolean a) {
		super(n, s, a);
	}

	@Override
	public void start() {
		// Starts KeyAssign with the host stored by PluginLoader.startup.
		KeyAssign.init(PluginLoader.host);
	}

}
