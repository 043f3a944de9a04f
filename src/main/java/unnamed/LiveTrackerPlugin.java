package unnamed;

/**
 * Activates {@link LiveTracker}.
 */
final class LiveTrackerPlugin extends Plugin {

	/**
	 * Package-private: only this package can create the plugin.
	 */
	LiveTrackerPlugin(String name, boolean enabledByDefault, boolean optional) {
		super(name, enabledByDefault, optional);
	}

	@Override
	public void start() {
		// Starts LiveTracker with the host stored by PluginLoader.startup.
		LiveTracker.init(PluginLoader.host);
	}

}
