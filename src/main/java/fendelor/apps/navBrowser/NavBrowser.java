package fendelor.apps.navBrowser;

import android.os.Build;
import android.os.Bundle;

import javax.microedition.midlet.MIDlet;

import fendelor.map.GLMapView;
import unnamed.App;
import unnamed.BrowserEntry;
import unnamed.BrowserNavigation;
import unnamed.BrowserPanel;
import unnamed.Callback;
import unnamed.ChoiceGroup;
import unnamed.Command;
import unnamed.DeviceInfo;
import unnamed.Dialogs;
import unnamed.ExportTask;
import unnamed.ExtractCallback;
import unnamed.GameHost;
import unnamed.GeoPoint;
import unnamed.GpsReconnectTask;
import unnamed.GraphicsHelper;
import unnamed.ItemList;
import unnamed.ItemView;
import unnamed.KeyedItem;
import unnamed.LayeredMap;
import unnamed.LicenseManager;
import unnamed.LicenseTimerTask;
import unnamed.ListenerRegistry;
import unnamed.LocationProvider;
import unnamed.LocationSearch;
import unnamed.Logger;
import unnamed.MapCanvas;
import unnamed.MapGuiLayer;
import unnamed.MapListScreen;
import unnamed.MapSelectHandler;
import unnamed.MapSource;
import unnamed.MapStorage;
import unnamed.MapView;
import unnamed.Menu;
import unnamed.MenuItem;
import unnamed.Messages;
import unnamed.NavDirectoryListener;
import unnamed.NavEntry;
import unnamed.NoMediaWriter;
import unnamed.OptionsForm;
import unnamed.PlaceSearch;
import unnamed.PluginLoader;
import unnamed.PointList;
import unnamed.Properties;
import unnamed.PropertyEntry;
import unnamed.RequestHandler;
import unnamed.SmsMessenger;
import unnamed.TaskExecutor;
import unnamed.TextListener;
import unnamed.Track;
import unnamed.TrackManagementDialog;
import unnamed.TrackManager;
import unnamed.TrackMenuListener;
import unnamed.TrackRecorder;
import unnamed.ViewManager;

/**
 * The launcher: starts the program and is the host that its parts reach.
 */
public class NavBrowser extends MIDlet implements GameHost
{
	/**
	 * Set in onCreate; a later activity of the same process replaces it.
	 */
	public static NavBrowser instance;
	/** Opens a map at a point: the map screen. */
	public static MapCanvas router;
	/** The map, the program's main screen. */
	public MapCanvas mainScreen;
	/** A device's own drawing modes; none here. */
	public GraphicsHelper helper;
	/** The tools over the map. */
	public MapGuiLayer gui;
	/** The 3D map while it shows, else null. */
	public GLMapView glMap;
	/** The options of the hot menu. */
	public OptionsForm options;
	/**
	 * Built before onCreate runs; onCreate fills it, and getSettings and getCache hand out this
	 * same menu.
	 */
	private final Menu mainMenu = new TrackMenuListener(this);
	private MapListScreen mapList;
	private TrackManager trackManager;
	private final TrackRecorder trackRecorder = new TrackRecorder();
	private final MapStorage mapStore = new MapStorage();
	/** The storages' map folders, the default first, while they are chosen (MapSelectHandler). */
	private NavEntry[] entries;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Set before the static parts below are reset and started.
		instance = this;
		TaskExecutor.reset();
		LocationProvider.reset();
		// ViewManager must exist before App.start, which reads ViewManager.instance.display.
		ViewManager.getInstance(this);
		App.start(this);
		// getDirectory("app") also creates the folder, so the log file has a place from the first
		// start.
		Logger.setLogFile(Messages.joinPath(getDirectory("app"), "navlog.txt"));
		DeviceInfo.getInstance();
		// The stored settings load before the entries below are registered.
		Properties.load(Messages.joinPath(getFilesDir().getPath(), "settings.properties"));
		Properties.getInstance().register("map store", "", new PropertyEntry(16, 0, 0, "Kartenverzeichnis",
				"Das Verzeichnis der Karten; die Karten können dorthin verschoben werden.", null, new TextListener() {
			public void append(String key) {
				String chosen = Properties.getInstance().get(key);
				// the maps go into the folder's "navbr/"; setting that asks in its turn
				new NavDirectoryListener(NavBrowser.this).append(key);
				// An unchanged value means the folder listener set nothing itself, so the move
				// question is asked here, once.
				if (chosen.equals(Properties.getInstance().get(key))) {
					askMoveMaps();
				}
			}
		}));
		// the NMS menu of the map, from the next start on
		Properties.getInstance().register("use NMS", "false", new PropertyEntry(16 | 32, 2, 0, "NMS verwenden",
				"Zeigt im Kartenmenü die Nav. Messages (NMS).", PropertyEntry.BOOLEAN_LIMITER, Properties.defaults));
		// keeps the tiles out of the gallery
		if (!ExportTask.exists(MapStorage.getPath() + "/.nomedia")) {
			// Written only while the file is missing, so later starts skip it.
			new NoMediaWriter(this, MapStorage.getPath() + "/.nomedia", 2).execute();
		}
		// the registry of the store's maps, which the map list reads
		LayeredMap.loadMaps(7, new StringBuffer());
		gui = new MapGuiLayer();
		// router and mainScreen are the same BrowserPanel; openMap casts mainScreen back to it for
		// the 3D map.
		mainScreen = new BrowserPanel(this, gui);
		router = mainScreen;
		gui.setMap(mainScreen, false);
		trackManager = new TrackManager(this);
		// the "Spur": the latest fixes, shown while no other track is
		Track trail = Track.createAutoTrack();
		// Without an auto track there is no trail and no listener.
		if (trail != null) {
			try {
				LocationProvider.getProvider().addLocationListener(trail.getRecorder());
			} catch (Exception e) {
				Logger.error("GPS", e);
			}
			mainScreen.showTrack(trail);
		}
		// The jobs are those of addTrackEntry; -1 hands the entry to the map tools' own command of
		// that title.
		addTrackEntry("Track Verwaltung", "track.png", 0);
		addTrackEntry("Start Track", "record_track.png", -1);
		addTrackEntry("Stop Track", "stop_track.png", -1);
		addTrackEntry("Track fortsetzen", "record_track.png", 1);
		addTrackEntry("Ortsuche", "search.png", 2);
		addTrackEntry("Punkt hinzufügen", "dot.png", 4);
		// The map tools' entries come between "Punkt hinzufügen" and the support report.
		gui.addTrackMenuItems(mainMenu);
		// the support report of SupportMailTask
		addTrackEntry("Fehlerinformation senden", "e_prop.png", 3);
		options = new OptionsForm();
		// a licence file in the app folder is imported
		LicenseManager.getInstance().checkLicenseFile();
		// Plugins start after the menu holds its entries, so theirs follow (getSettings,
		// getCache).
		PluginLoader.startup(this);
		gui.loadKeyAssign();
		new BrowserNavigation(this);
		try {
			new BrowserEntry(this, null, this).start();
		} catch (Exception e) {
			Logger.error("NMS", e);
		}
		// startGps sets this flag and stopGps clears it, so the last run's state decides.
		if (Properties.getInstance().getBoolean("gps connected")) {
			TaskExecutor.execute(new GpsReconnectTask(this));
		}
		// the map, and the tools over it in the same frame
		App.getDisplay().setCurrent(mainScreen);
		App.getDisplay().setCurrent(gui);
		// map folders on several storages and no database yet: the default one is chosen first
		NavEntry[] found = findEntries();
		// With one storage or none, no chooser shows; entries stays null and start() leaves the
		// store alone.
		if (Properties.getInstance().get("database") == null && found.length > 1) {
			// Kept until start() takes entries[0] and clears it.
			entries = found;
			ItemList choice = new ItemList("Standardkarte", 3);
			for (int i = 0; i < entries.length; i++) {
				// The folder, and below it the database name when one was found.
				choice.append(entries[i].path + (entries[i].database != null ? "\n" + entries[i].database : ""), null);
			}
			// The first row is the app's own files folder.
			choice.setSelectedIndex(0, true);
			choice.addCommand(Dialogs.okCommand);
			choice.addCommand(App.EXIT);
			choice.setSelectCommand(Dialogs.okCommand);
			choice.setCommandListener(new MapSelectHandler(this, entries));
			App.getDisplay().setCurrent(choice);
		}
	}

	/** The storages whose folder holds "navbr/", each with the routing database (*.db) found there. */
	private NavEntry[] findEntries()
	{
		java.util.Vector found = new java.util.Vector();
		java.io.File[] external = getExternalFilesDirs(null);
		// i = -1 stands for getFilesDir(), so the internal folder always comes first.
		for (int i = -1; i < external.length; i++) {
			// getExternalFilesDirs gives null for a storage that is not available.
			if (i >= 0 && external[i] == null) {
				continue;
			}
			String path = Messages.toDirectoryPath((i < 0 ? getFilesDir() : external[i]).getPath());
			// path ends in a separator from toDirectoryPath; list() gives null when "navbr" is
			// missing or no folder.
			String[] names = new java.io.File(path + "navbr").list();
			if (names != null) {
				String database = null;
				for (int j = 0; j < names.length; j++) {
					// With several databases the last in listing order wins, and File.list has no
					// fixed order.
					if (names[j].endsWith(".db")) {
						database = names[j];
					}
				}
				found.addElement(new NavEntry(path, database));
			}
		}
		NavEntry[] result = new NavEntry[found.size()];
		found.copyInto(result);
		return result;
	}

	/**
	 * An entry of the map's menu: the track manager's chooser (0) or name prompt (1), the place
	 * search (2), the support report (3), a point for the track (4), or else the map tools' own
	 * command of that title.
	 */
	private void addTrackEntry(final String title, String icon, final int job)
	{
		// job is final so the callback can read it later.
		mainMenu.addEntry(title, icon, RequestHandler.DEFAULT, new Callback() {
			public void onEvent(Object param) {
				if (job == 0) {
					trackManager.startOpenTrack();
				} else if (job == 1) {
					trackManager.startContinue();
				} else if (job == 2) {
					showPlaceSearch();
				} else if (job == 3) {
					Logger.submitReport();
				} else if (job == 4) {
					TrackManagementDialog.showAddPointDialog();
				} else {
					gui.onEvent(param);
				}
			}
		}, title);
	}

	/** A new map store folder: the maps of the old one may move there (ExtractCallback). */
	void askMoveMaps()
	{
		String to = Properties.getInstance().get("map store");
		// Nothing to move when no folder is set or it is the current store; both sides are
		// compared with the trailing '/' made alike.
		if (to == null || to.length() == 0 || Messages.toDirectoryPath(to).equals(Messages.toDirectoryPath(MapStorage.getPath()))) {
			return;
		}
		ChoiceGroup request = new ChoiceGroup("Karten nach \"" + to + "\" verschieben?", 2);
		request.append("Karten ohne Unterordner \"maps\"", null);
		request.append("Alte Karten löschen", null);
		request.setSelectedIndex(0, true);
		// The old path is read now, before anything changes the store.
		Dialogs.showDialog("Frage", new ItemView[] {request}, null, new ExtractCallback(this, request, MapStorage.getPath(), to),
				null, new Command[] {Dialogs.yesCommand, Dialogs.cmdNo});
	}

	/** The folder of that kind, ending in '/'. */
	@Override
	public String getDirectory(String kind)
	{
		// Only "tracks" gets a subfolder; every other kind, "app" included, is the files folder.
		String path = Messages.toDirectoryPath("tracks".equals(kind) ? Messages.joinPath(getFilesDir().getPath(), "tracks") : getFilesDir().getPath());
		// the folder is there from the first use
		new java.io.File(path).mkdirs();
		return path;
	}

	@Override
	public String getProperty(String key)
	{
		// Any other key gives null.
		return "SdkVersion".equals(key) ? String.valueOf(Build.VERSION.SDK_INT) : "Model".equals(key) ? Build.MODEL : null;
	}

	@Override
	public int getFeatures()
	{
		return 4 | 128;
	}

	@Override
	public Menu getMainMenu()
	{
		return mainMenu;
	}

	@Override
	public MapView getMapView()
	{
		return mainScreen;
	}

	@Override
	public void startGps()
	{
		try {
			// The flag is set only when the start did not throw.
			LocationProvider.getProvider().startDefault(0);
			// the next start connects again (GpsReconnectTask)
			Properties.getInstance().set("gps connected", "true");
		} catch (Exception e) {
			Logger.error("GPS start", e);
		}
	}

	@Override
	public void stopGps()
	{
		if (LocationProvider.instance != null) LocationProvider.instance.stop();
		// Cleared even when no provider was ever made.
		Properties.getInstance().set("gps connected", "false");
	}

	@Override
	public boolean isGpsStarted()
	{
		return LocationProvider.instance != null && !LocationProvider.isTerminalState(LocationProvider.instance.getState());
	}

	@Override
	public boolean hasGpsFix()
	{
		return LocationProvider.instance != null && LocationProvider.instance.getState() == 1;
	}

	@Override
	public LocationProvider getLocationService()
	{
		return LocationProvider.instance;
	}

	@Override
	public boolean openMap(MapSource map, GeoPoint center, boolean noGui)
	{
		// Without a centre the map's own default point is used.
		boolean loaded = mainScreen.loadLayer(map, center != null ? center : map.defaultPoint, noGui);
		// without the tools the map on screen opens in 3D
		if (noGui && mainScreen.getCurrentTarget() != null) {
			// setContentView replaces the 2D view; onBackPressed leaves it through glMap.leave().
			glMap = new GLMapView((BrowserPanel) mainScreen);
			setContentView(glMap);
			return true;
		}
		return loaded;
	}

	@Override
	public void releaseMap()
	{
		mainScreen.reset(false, false);
	}

	@Override
	public void showMapList()
	{
		// Built once and kept; the filter follows the map's centre each time.
		if (mapList == null) {
			mapList = new MapListScreen(this);
		}
		mapList.setFilter(mainScreen.getCenter());
		mapList.loadMapsForMode(0, true);
		mapList.refreshMaps();
	}

	@Override
	public TrackManager getTrackManager()
	{
		return trackManager;
	}

	@Override
	public TrackRecorder getTrackRecorder()
	{
		return trackRecorder;
	}

	/** "Ortsuche" over the place indexes of the app folder and the map store, from the map's centre. */
	void showPlaceSearch()
	{
		// An existing search is reused with its state.
		LocationSearch search = LocationSearch.getInstance() != null ? LocationSearch.getInstance() : new PlaceSearch();
		PointList folders = new PointList();
		folders.addElement(getDirectory("app"));
		folders.addElement(Messages.toDirectoryPath(MapStorage.getPath()));
		// the place index of the place server's "net/" folder
		if (Properties.getInstance().get("place server") != null) {
			// The setting is joined without a separator, so it has to end in '/'.
			folders.addElement(Properties.getInstance().get("place server") + "net/");
		}
		search.setLocations(folders);
		search.setPosition(mainScreen.getCenter());
		search.showScreen();
	}

	/** Going on after a question shows the map again. */
	@Override
	public void setPaused(boolean paused)
	{
		// Pausing changes nothing.
		if (!paused) {
			App.getDisplay().setCurrent(gui);
		}
	}

	public static LocationProvider getGpsHandler(NavBrowser browser) throws Exception
	{
		return LocationProvider.getProvider();
	}

	public static MapGuiLayer getMainView(NavBrowser browser)
	{
		return browser.gui;
	}

	public static MapCanvas getNavigator(NavBrowser browser)
	{
		return browser.mainScreen;
	}

	/** The routing database chosen: kept with its folder, then the map screen goes on. */
	public static void selectDatabase(NavBrowser browser, String database, String path)
	{
		// The folder exists before its path is stored.
		ExportTask.mkdirs(path);
		Properties.getInstance().set("database", Messages.joinPath(path, database));
		// No reload: the maps were read in onCreate.
		browser.start(false, false);
	}

	/** Shows the map screen; with reload the maps of the store are read again. */
	public void start(boolean ask, boolean reload)
	{
		// the chosen default map folder is the store; its database, if none was chosen
		if (entries != null) {
			// The chosen storage's "navbr/" becomes the store.
			mapStore.setPath(entries[0].path + "navbr/");
			if (Properties.getInstance().get("database") == null) {
				// An empty value when that folder has no database, so onCreate (null check) does
				// not ask again on the next start.
				Properties.getInstance().set("database", entries[0].database != null ? entries[0].path + "navbr/" + entries[0].database : "");
			}
			// Cleared so a later start leaves the store path as it is.
			entries = null;
		}
		if (reload) {
			LayeredMap.loadMaps(7, new StringBuffer());
		}
		App.getDisplay().setCurrent(gui);
	}

	public static MapStorage getMapStore(NavBrowser browser)
	{
		return browser.mapStore;
	}

	/** Runs a chosen entry of the track menu (TrackMenuListener): its callback with its data. */
	public void openItem(Object item)
	{
		MenuItem entry = (MenuItem) item;
		// An entry without a callback does nothing.
		if (entry.callback != null) {
			entry.callback.onEvent(entry.data);
		}
	}

	@Override
	public int getPluginMask()
	{
		return 4 | 8 | 16;
	}

	/** The plugins' entries join the track entries of the map's menu. */
	@Override
	public Menu getSettings()
	{
		return mainMenu;
	}

	@Override
	public Menu getCache()
	{
		return mainMenu;
	}

	@Override
	public ListenerRegistry getListeners()
	{
		return LocationProvider.instance;
	}

	@Override
	public MIDlet getMidlet()
	{
		return this;
	}

	@Override
	public int getTaskCount()
	{
		return gui.getTasks().length;
	}

	@Override
	public KeyedItem getTaskAt(int position)
	{
		// position runs from 0 to getTaskCount() - 1.
		return gui.getTasks()[position];
	}

	@Override
	public KeyedItem findTask(int id)
	{
		KeyedItem[] tasks = gui.getTasks();
		for (int i = 0; i < tasks.length; i++) {
			// The first task with that id; null when none has it.
			if (tasks[i].getId() == id) {
				return tasks[i];
			}
		}
		return null;
	}

	/** Recording needs the position: the GPS starts. */
	public void onRecordingStarted()
	{
		startGps();
	}

	/** In front again: the map's tools listen to the position source. */
	@Override
	protected void startApp()
	{
		try {
			// Called for its side effect of making the provider; a failure is logged and the
			// resume goes on.
			LocationProvider.getProvider();
		} catch (Exception e) {
			Logger.error("GPS", e);
		}
		gui.onResume();
		if (glMap != null) glMap.onResumeMap();
		// the trial goes on for the time it has left
		LicenseTimerTask.startTimer();
	}

	@Override
	protected void pauseApp()
	{
		// The remaining time is saved before the reset clears it.
		LicenseTimerTask.saveRemaining();
		LicenseTimerTask.reset();
		if (glMap != null) glMap.onPauseUi();
	}

	/** Back leaves the 3D map for the 2D map. */
	@Override
	public void onBackPressed()
	{
		// While in 3D, Back only leaves it; the screen's back or exit command does not fire.
		if (glMap != null) {
			glMap.leave();
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void destroyApp(boolean unconditional)
	{
		PluginLoader.shutdown();
		// the next start registers its own receiver
		SmsMessenger.closeConnection();
		// A renderer that never got ready has nothing to destroy.
		if (glMap != null && glMap.glReady) glMap.destroyMap();
		Logger.close();
		Logger.setNmeaLogFile(null);
	}
}
