package unnamed;

/**
 * Activates {@link KeyAssign}.
 */
final class KeyAssignPlugin extends Plugin {

	/**
	 * The flags go to Plugin unchanged; this plugin adds only its start.
	 */
	KeyAssignPlugin(String name, boolean enabledByDefault, boolean optional) {
		super(name, enabledByDefault, optional);
	}

	@Override
	public void start() {
		// Starts KeyAssign with the host stored by PluginLoader.startup.
		KeyAssign.init(PluginLoader.host);
	}

}
