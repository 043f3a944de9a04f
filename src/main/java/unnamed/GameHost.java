package unnamed;

/**
 * The program as its parts and plugins see it: directories, settings, tasks and services.
 */
public interface GameHost {
    /** The directory of a kind: "app" or "tracks". */
    String getDirectory(String kind);

    /** A fact of the device: "Model" or "SdkVersion". */
    String getProperty(String key);

    /** The program's features: 4 online maps, 128 the zoom animation of the map's logo. */
    int getFeatures();

    /** The map's track menu. */
    Menu getMainMenu();

    /**
     * The map view of the map screen.
     */
    MapView getMapView();

    /** Starts the GPS. */
    void startGps();

    /** Stops the GPS. */
    void stopGps();

    /** Whether the GPS is started. */
    boolean isGpsStarted();

    /** Whether the GPS has a fix. */
    boolean hasGpsFix();

    /** The running position source, or null. */
    LocationProvider getLocationService();

    /** Opens the map on the map screen at center (its own position for null). */
    boolean openMap(MapSource map, GeoPoint center, boolean noGui);

    /** Closes the map of the map screen. */
    void releaseMap();

    void showMapList();

    /** Stops for a question, or goes on after it. */
    void setPaused(boolean paused);

    TrackManager getTrackManager();

    TrackRecorder getTrackRecorder();

    /** The bits of the plugins to start: 4 tour search, 8 key assignment, 16 live tracking. */
    int getPluginMask();

    /** The menus that the plugins add their entries to. */
    Menu getSettings();

    /**
     * Another menu the plugins add their entries to.
     */
    Menu getCache();

    /** Where the listeners of fixes register, or null before there is a position source. */
    ListenerRegistry getListeners();

    javax.microedition.midlet.MIDlet getMidlet();

    /** The actions that a key can be assigned to: their number, one by position, one by id. */
    int getTaskCount();

    KeyedItem getTaskAt(int position);

    /**
     * id is the action's own id, not its position.
     */
    KeyedItem findTask(int id);
}
