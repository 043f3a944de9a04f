package unnamed;

/**
 * Activates {@link LiveTracker}.
 */
final class ThirdPlugin extends Plugin {

	ThirdPlugin(String n,boolean s, boolean a) {
		super(n, s, a);
	}

	@Override
	public void start() {
		// Starts LiveTracker with the host stored by PluginLoader.startup.
		LiveTracker.init(PluginLoader.host);
	}

}
