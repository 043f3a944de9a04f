package unnamed;

/**
 * Activates {@link FtpSyncPlugin}.
 */
final class FourthPlugin extends Plugin {

	FourthPlugin(String n, boolean s, boolean a) {
		super(n, s, a);
	}

	@Override
	public void start() {
		// Starts FtpSyncPlugin with the host stored by PluginLoader.startup.
		FtpSyncPlugin.init(PluginLoader.host);
	}

}
