/*
 * init adds a "Tourensuche" cache entry tagged with Integer 1 and registers a callback tagged with
 * Integer 2. onEvent switches on those same values. Case 1 opens the search screen when AccessGate
 * grants access, and otherwise hands a search screen to AccessGate.request. Case 2 builds an
 * initialized SearchScreen(0) and keeps it in menu. showActivationDialog builds the choice dialog
 * whose commands ActivationListener handles.
 */
package unnamed;

/**
 * Plugin for searching tracks.
 */
public class TrackSearch implements Callback {

	static TrackSearch instance;
	static GameHost host;
	static int menuPosition = DeviceInfo.getInstance().colorDepth;
	public ItemList menu;

	/**
	 * Do not create instance manually.
	 */
	private TrackSearch() {
	}

	/**
	 * Returns name to identify plugin.
	 */
	public static String getName() {
		return "TrackSearch";
	}

	/**
	 * Creates new instance of this plugin.
	 */
	public static void init(GameHost host) {
		TrackSearch.host = host;
		instance = new TrackSearch();
		// The Integer 1 given here matches case 1 in onEvent.
		TrackSearch.host.getCache().addEntry("Tourensuche", "tsearch.png",
				RequestHandler.DEFAULT, instance, new Integer(1));
		TrackSearch.host.getCache().refresh();
		// The Integer 2 given here matches case 2 in onEvent.
		CallbackRegistry.register(instance, new Integer(2));

	}

	/**
	 * Stop plugin
	 */
	public static void unload(GameHost host) {
		TrackSearch.host = null;
		TrackSearch.instance = null;
	}

	/**
	 * Shows loading screen
	 */
	static void startSearch() {
		// The search screen opens in mode 1 when a network is available and in mode 2 otherwise.
		if (AppContext2.hasNet()) {
			App.getDisplay().setCurrent(new SearchScreen(1));
		} else {
			App.getDisplay().setCurrent(new SearchScreen(2));
		}
	}

	/**
	 * Process menu command
	 */
	@Override
	public void onEvent(Object eventData) {
		if (eventData instanceof Integer) {
			switch (((Integer) eventData).intValue()) {
				case 1:
					if (AccessGate.isGranted()) {
						startSearch();
					} else {
						AccessGate.request(new SearchScreen(1), null);
					}
					break;
				case 2:
					if (AccessGate.isGranted()) {
						SearchScreen s = new SearchScreen(0);
						s.initialize();
						menu = s;
						App.getDisplay().setCurrent(menu);
					}
					break;
			}
		}
	}

	public static void showActivationDialog(BackgroundTask task) {
		// The listener is made before the dialog is shown, so it captures the current screen as
		// the one to return to.
		ActivationListener a = new ActivationListener(task);
		// Show activation screen:
		ChoiceGroup choice = new ChoiceGroup("Tourenbeschreibung laden", 1);
		choice.append("ohne Aktivierung(und ohne Track)", ImageLoader.loadOriginal(
				"reload.png"));
		choice.append("mit Aktivierung", ImageLoader.loadOriginal(
				"reload.png"));
		// Index 1 ("mit Aktivierung") is preselected, and ActivationListener treats that choice as
		// a license request.
		choice.setSelectedIndex(1, true);
		Dialogs.showDialog("Tourenservice-Aktivierung",
				new ItemView[] {
					choice,
					new IconTextView("Hinweis: Für die Lizenz-Aktivierung"
				+ " wird eine sichere und verschlüsselte Verbindung"
				+ " aufgebaut.",
				ImageLoader.loadOriginal("trust.png"),
				1, null),},
				null, a, null,
				new Command[] {App.backCommand, Dialogs.okCommand
		});
	}

}
