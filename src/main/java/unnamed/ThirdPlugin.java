package unnamed;

/**
 * Activates {@link ThirdExtension}.
 */
final class ThirdPlugin extends Plugin {

	ThirdPlugin(String n,boolean s, boolean a) {
		super(n, s, a);
	}

	@Override
	public void start() {
		// Starts ThirdExtension with the host stored by PluginLoader.startup.
		ThirdExtension.init(PluginLoader.host);
	}

}
