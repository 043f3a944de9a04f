package unnamed;

/**
 * Activates {@link SecondExtension}.
 */
final class SecondPlugin extends Plugin {

	SecondPlugin(String n,boolean s,boolean a) {
		super(n, s, a);
	}

	@Override
	public void start() {
		// Starts SecondExtension with the host stored by PluginLoader.startup.
		SecondExtension.init(PluginLoader.host);
	}

}
