package unnamed;

/**
 * Plugin which can be either enabled or disabled in options menu.
 */
public class Plugin {

	/**
	 * Called from the constructor, so subclass fields are not yet initialised when it runs.
	 */
	public void start() {
	}

	/**
	 * Creates new plugin which can optionally be enabled or disabled
	 * in options menu.
	 */
	public Plugin(String name, boolean enabledByDefault, boolean optional) {
		// Setting key is "ext." plus the name, for example "ext.TrackSearch".
		String pref = "ext." + name;

		try {
			String defaultValue =
					enabledByDefault ? "true" : "false";

			String value = "";

			if (optional) {
				// The registered default is "true" only when enabledByDefault is true.
				Properties.getInstance().register(pref, defaultValue,
						new PropertyEntry(128, 2, 10,
						pref, "Plugin ein- ausschalten"));
				value = Properties.getInstance().get(pref);
			}

			// Only run if properties stuff is disabled or setting "true":
			if (optional == false
					|| value.equals("true")) {
				start();
			}
		} catch (Exception ex) {
			// On failure the plugin setting is stored as "false" so it stays off on later starts.
			Logger.errorDialog("Fehler beim Initialisieren des Plugins \"" + name + "\"\n"
					+ "Plugin wurde deaktiviert!", ex);
			try {
				Properties.getInstance().set(pref, "false");
			} catch (Exception ignore) {
			}
		}
	}

}
