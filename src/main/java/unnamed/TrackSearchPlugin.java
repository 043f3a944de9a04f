/*
 * PluginLoader creates this plugin when bit 4 of the host's mask is set. Its start passes the
 * stored host to TrackSearch.init.
 */
package unnamed;

final class TrackSearchPlugin extends Plugin {

	TrackSearchPlugin(String name, boolean enabledByDefault, boolean optional) {
		super(name, enabledByDefault, optional);
	}

	@Override
	public void start() {
		TrackSearch.init(PluginLoader.host);
	}

}
