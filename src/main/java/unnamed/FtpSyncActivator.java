/*
 * The Plugin constructor calls start when the plugin is enabled, and start passes the host that
 * PluginLoader stored to FtpSyncPlugin.init.
 */
package unnamed;

/**
 * Activates {@link FtpSyncPlugin}.
 */
final class FtpSyncActivator extends Plugin {

	FtpSyncActivator(String name, boolean enabledByDefault, boolean optional) {
		super(name, enabledByDefault, optional);
	}

	@Override
	public void start() {
		FtpSyncPlugin.init(PluginLoader.host);
	}

}
