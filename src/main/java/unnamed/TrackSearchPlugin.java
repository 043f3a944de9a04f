package unnamed;

final class TrackSearchPlugin extends Plugin {

	TrackSearchPlugin(String n, boolean s, boolean a) {
		super(n, s, a);
	}

	@Override
	public void start() {
		// Starts TrackSearch with the host stored by PluginLoader.startup.
		TrackSearch.init(PluginLoader.host);
	}

}
