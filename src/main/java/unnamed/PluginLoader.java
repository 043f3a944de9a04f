package unnamed;

/**
 * Loads all plugins inside MIDlet suite.
 */
public class PluginLoader {

	static GameHost host;

	/**
	 * Unloads all plugins and releases the host.
	 */
	public static void shutdown() {
		KeyAssign.unload(host);
		LiveTracker.unload(host);
		TrackSearch.unload(host);
		KeyAssign.unload(host);
		LiveTracker.unload(host);
		host = null;
	}

	/**
	 * Optional plugins controlled by bitmask.
	 */
	public static void startup(GameHost host) {
		PluginLoader.host = host;
		// The host's plugin mask: 4 enables TrackSearch, 8 KeyAssign, 16 LiveTracker.
		int mflags = host.getPluginMask();
		if ((mflags & 4) != 0) {
			new TrackSearchPlugin(TrackSearch.getName(), AppContext2.isFlagSet(), false);
		}
		if ((mflags & 8) != 0) {
			new KeyAssignPlugin(KeyAssign.getName(), true, false);
		}

		if ((mflags & 16) != 0) {
			new LiveTrackerPlugin(LiveTracker.getName(), true, false);

		}

		// Created whatever the mask; whether it starts at all depends on the vendor check.
		new FtpSyncActivator(FtpSyncPlugin.getName(), DeviceInfo.isVendor(9), false);

	}

}
