/*
 * Drives the map screen: it draws the route overlays, info pane, compass, scale bar, statistics
 * view, tool bar and menu over a NavigationView, and sends touch, key, location, load and track
 * events to whichever of these should handle them. setMap binds the view and switches the static
 * tool buttons and the track menu between two layouts, chosen by flag 16 of the map's target. The
 * touch handlers share the fields skipNextTap, pendingDrag and tapPending, so a press and its drag
 * and release are decided together. Most handlers use mapView, which only setMap assigns.
 * onTouchDown and onKeyPressed restart autoHideTimer, which only onResume creates, so setMap and
 * onResume must run before input arrives. The tool buttons are static, so every instance shares
 * their visibility and flags.
 */
package unnamed;

import java.util.Timer;
import java.util.Vector;

import fendelor.apps.navBrowser.NavBrowser;

public class MapGuiLayer extends Renderer implements Listener, KeyedItem,
        EventListener, Event, UiController, Callback, MapPaintable, LocationListener {
    /**
     * Static tool buttons shared across map screens.
     */
    protected static ToolButton netTrackButton = new ToolButton(1, "trk.png", "NET", 16, true, false);
    protected static ToolButton trackButton = new ToolButton(1, "trk.png", "TRACK", 16, true, true);
    public static ToolButton statButton = new ToolButton(2, "stat.png", "STATISTIK", 16, true);
    protected static ToolButton button3d = new ToolButton(3, "3d.png", "3D", 16, true);
    protected static ToolButton slopeButton = new ToolButton(4, "angle.png", "SLOPE", 16, true);
    protected static ToolButton shadowButton = new ToolButton(8, "sun.png", "SHADOW", 16, true);
    protected static ToolButton sensorButton = new ToolButton(5, "sensor.png", "SENSOR", 16, true);
    public static ToolButton summitButton = new ToolButton(6, "binoculars.png", "GIPFEL", 16, true);
    public static ToolButton posButton = new ToolButton(7, "pos.png", "POS", 16, false);
    /**
     * The two split buttons share id 9. enableTrackTools shows at most one of them at a time,
     * choosing by whether the display's container is active.
     */
    public static ToolButton splitVerButton = new ToolButton(9, "splitvert.png", "SPLIT_VER", 16, true);
    public static ToolButton splitHorButton = new ToolButton(9, "splithor.png", "SPLIT_HOR", 16, true);
    /**
     * A button with id 0 and no icon or label. enableTrackTools shows it only while trackState is
     * above 0, and disableTrackTools hides it.
     */
    public static ToolButton noneButton = new ToolButton(0, null, null, 0, false);

    private static ToolButton propertyButton =
            new ToolButton(1, "e_prop.png", "IconProperty", 16);

    /**
     * Non-null while a refresh task exists. startRefresh creates one only when this is null, and
     * stopRefresh and cancelTimer set it back to null.
     */
    protected GpsToggleTask refreshTask;
    public ActivityChoiceScreen overlay;
    /**
     * Created and registered in onResume on the first resume only. onTouchDown and onKeyPressed
     * call restart on it without a null check.
     */
    private ProviderStateListener autoHideTimer;
    /**
     * The target that setMap last processed. Together with mapView it lets setMap skip a repeated
     * call for the same view and target.
     */
    private MapSource currentMap;
    /**
     * Time of the last single tap on the info pane. It is reset to 0 after a double tap, so the
     * next tap counts as a new first tap.
     */
    private long lastTapTime;
    protected Timer timer;
    /**
     * Set by setTrackState. A value above 0 lets enableTrackTools show the split and none buttons.
     */
    private int trackState;
    /**
     * At most one route sits in overlayStack, because setRoute removes the previous one before
     * adding another.
     */
    private Route routeOverlay;
    /**
     * Started once by onLoadProgress and never cleared, so each layer starts at most one
     * ConnectionWatchThread.
     */
    Thread loaderThread;
    boolean mapLoaded;
    boolean partialLoad;
    /**
     * The position from the last provider event 1 or 4 that carried a message. Any other event
     * sets it to null.
     */
    private GeoPoint selectedPoint;
    /**
     * The map remembered by enable3D. openSelectedMap opens it again, first trying the current
     * center.
     */
    protected MapSource trackMap;
    private OverlayStack overlayStack;
    /**
     * Created on first use by getMapLayer, never in the constructor.
     */
    private MapRenderer mapRenderer;
    /**
     * Filled by loadKeyAssign. While it is null, onKeyPressed handles every key itself.
     */
    protected KeyAssignment keyAssign;
    InfoPanel infoPanel;
    /**
     * Set when a press only revealed the tool bar or the menu. onTouchUp then ignores the matching
     * release and clears the flag.
     */
    protected boolean skipNextTap;

    /**
     * Together with lastObject, this is the memory of changeState. Being static, it is shared by
     * every instance.
     */
    private static boolean lastFlag;
    private static Object lastObject;

    private MenuItem openTrackItem;
    private MenuItem drawTrackItem;
    private MenuItem recordItem;
    /**
     * Read from the property "use NMS" in the constructor. It stays false when reading the
     * property fails.
     */
    protected boolean nmsEnabled;
    protected NavigationView mapView;
    /**
     * Swapped in as the menu button's menu while editing is active, as set by setMenuActive.
     */
    private Menu saveMenu;
    private MenuItem preloadItem;
    /**
     * Set when the statistics view was hidden to open the menu. onTouchUp shows the statistics
     * again once the menu is hidden.
     */
    protected boolean tapPending;
    /**
     * The menu button's menu saved by setMenuActive(true), restored by setMenuActive(false).
     */
    private Menu savedMenu;
    /**
     * Set when a press on the open menu selected nothing. onTouchUp then decides, by how far the
     * finger moved, whether to close the menu or pass the release on.
     */
    protected boolean pendingDrag;
    /**
     * applyDrawMode prepares the map layer and enables the split tools only when this is 2.
     */
    int mode = 0;
    private long lastLongPress = 0L;

    /**
     * Returns true and stores the pair when either the object, compared by identity, or the flag
     * differs from the last call; an exact repeat returns false. For example, (a, true) gives
     * true, a second (a, true) gives false, and then (a, false) gives true.
     */
    public static boolean changeState(Object object, boolean flag) {
        if (lastObject == object && lastFlag == flag) {
            return false;
        } else {
            lastFlag = flag;
            lastObject = object;
            return true;
        }
    }

    /**
     * Schedules the refresh with a period of 0, through the same create-once path as startRefresh.
     */
    protected void startTimersDefault(int ms, int delay) {
        startRefresh(ms, delay, 0);
    }

    protected void startRefresh(int ms, int delay, int period) {
        // The Timer is created lazily and reused by every later task.
        if (timer == null) {
            timer = new Timer();
        }
        // Only the first call creates a task; later calls while one exists keep the old task and
        // ignore the new arguments. The new task schedules itself on the timer.
        if (refreshTask == null) {
            refreshTask = new GpsToggleTask(this, ms, delay, period);
        }
    }

    /**
     * Returns true only when a task existed and was cancelled; only in that case does it repaint.
     */
    protected boolean stopRefresh() {
        boolean res = false;
        if (refreshTask != null && timer != null) {
            refreshTask.cancel();
            refreshTask = null;
            repaint();
            res = true;
        }
        return res;
    }

    /**
     * Depends on setMap having assigned mapView.
     */
    public void setMapEnabled(boolean enabled) {
        mapView.setFollowPosition(enabled);
    }

    /** The position button shows whether the map follows the position (2) with the compass (64). */
    @Override
    public void refreshMenu() {
        // Both states are cleared first, so a state that StatusFlags.active no longer holds does
        // not stay shown on the button.
        posButton.clearFlag(2);
        posButton.clearFlag(64);
        if (StatusFlags.active.isSet(2)) {
            posButton.setFlag(2);
        }
        if (StatusFlags.active.isSet(64)) {
            posButton.setFlag(64);
        }
        repaint();
    }

    /**
     * With active set, it saves the button's current menu, turns editing on and shows saveMenu.
     * With active clear, it restores only when a saved menu exists and differs from the current
     * one, so a clear call without an earlier set call changes nothing. When NMS is enabled, entry
     * 5 is shown again on restore.
     */
    @Override
    public void setMenuActive(boolean active) {
        ToolButton toolButton = getMenu().getMenuButton();
        if (active) {
            savedMenu = toolButton.getMenu();
            menuManager.setEditing(true);
            toolButton.setMenu(saveMenu);
        }
        else if (savedMenu != null && savedMenu != toolButton.getMenu()) {
            menuManager.setEditing(false);
            if (nmsEnabled) {
                menuManager.showEntry(5, 1);
            }
            toolButton.setMenu(savedMenu);
        }
    }

    /**
     * Chosen by setMap when flag 16 of the target is clear. It shows the track, statistics, 3D and
     * position buttons, hides the terrain buttons, re-enables four track items, shows entries 4
     * and 2, and syncs the position button with the view's follow state.
     */
    private void applyFlatMode() {
        trackButton.setVisible(true);
        statButton.setVisible(true);
        button3d.setVisible(true);
        posButton.setVisible(true);
        // In this layout the 3D button loses flag 2; applyDrawMode sets it.
        button3d.clearFlag(2);
        slopeButton.setVisible(false);
        shadowButton.setVisible(false);
        sensorButton.setVisible(false);
        summitButton.setVisible(false);
        toolBar.layoutButtons();
        // Items are looked up by their label text, so these strings must match the labels in the
        // track menu. "Track fortsetzen" is disabled by applyDrawMode but not re-enabled here.
        Menu menu = menuManager.getTrackEntry().getMenu();
        menu.findItem("Track Verwaltung").setEnabled(true);
        menu.findItem("Start Track").setEnabled(true);
        menu.findItem("Stop Track").setEnabled(true);
        menu.findItem("Track zeichnen").setEnabled(true);
        // rebuild runs after the enable changes so the menu picks them up.
        menu.rebuild();
        menuManager.showEntry(4, 1);
        menuManager.showEntry(2, 1);
        setAutoFollow(mapView.isFollowing());
    }

    /**
     * While the map follows the position the position button gets state 2 unless it already holds
     * state 64; otherwise both states are cleared.
     */
    @Override
    public void setAutoFollow(boolean follow) {
        if (follow) {
            if (!posButton.hasFlag(64)) {
                posButton.setFlag(2);
            }
        }
        else {
            posButton.clearFlag(2);
            posButton.clearFlag(64);
        }
    }

    /**
     * The opposite of applyFlatMode, chosen by setMap when flag 16 of the target is set. It shows
     * the terrain buttons, hides the track and statistics buttons, resets the menu manager,
     * disables the track items and stops the info pane from drawing.
     */
    private void applyDrawMode() {
        statButton.setVisible(false);
        button3d.setVisible(true);
        button3d.setFlag(2);
        trackButton.setVisible(false);
        posButton.setVisible(true);
        slopeButton.setVisible(true);
        shadowButton.setVisible(true);
        sensorButton.setVisible(true);
        summitButton.setVisible(true);
        toolBar.layoutButtons();
        // The menu manager is reset before entry 4 is hidden.
        menuManager.reset();
        menuManager.hideEntry(4, 1);
        Menu menu = menuManager.getTrackEntry().getMenu();
        menu.findItem("Track Verwaltung").setEnabled(false);
        menu.findItem("Start Track").setEnabled(false);
        menu.findItem("Stop Track").setEnabled(false);
        menu.findItem("Track zeichnen").setEnabled(false);
        menu.findItem("Track fortsetzen").setEnabled(false);
        menu.rebuild();
        gpsLayer.reset();
        gpsLayer.setDrawing(false);
        // A failing scale update is only logged, so the switch to this layout still finishes.
        try {
            scaleLayer.update(mapView.getCurrentTarget(), 0.0F, mapView.getCenter());
        }
        catch (Exception exception) {
            Logger.error("setScale", exception);
        }
        if (mode == 2) {
            getMapLayer().prepare();
            enableTrackTools();
        }
        else {
            disableTrackTools();
        }
    }

    /**
     * The 3D view counts as unsupported when any of these holds: no VFP, a display width or height
     * below 270, or an SdkVersion of 7 or less. For example, a 240x320 display is below 270 in
     * width, so it switches to the perspective mode and returns true without opening a map. When
     * the property "prop_3d_notsupported" is true, the checks are skipped and a map is opened. Any
     * exception in the checks, such as parseInt failing on a missing or non-numeric SdkVersion,
     * returns false.
     */
    public boolean enable3D() {
        boolean opened = false;
        try {
            DeviceInfo deviceInfo = DeviceInfo.getInstance();
            int noVfp = !deviceInfo.hasVfp ? 1 : 0;
            byte smallScreen;
            if (App.display.getWidth() < 270 || App.display.getHeight() < 270) {
                smallScreen = 1;
            }
            else {
                smallScreen = 0;
            }
            byte oldSdk;
            if (Integer.parseInt(AppContext2.getHost().getProperty("SdkVersion")) <= 7) {
                oldSdk = 1;
            }
            else {
                oldSdk = 0;
            }
            byte unsupported;
            if (noVfp == 0 && smallScreen == 0 && oldSdk == 0) {
                unsupported = 0;
            }
            else {
                unsupported = 1;
            }
            if (Properties.getInstance().getBoolean("prop_3d_notsupported")) {
                Logger.writeLine("User has enabled 3D beta!");
            }
            else {
                if (unsupported != 0 || Properties.getInstance().getInt("perspective") == 1) {
                    // the map that leaving the perspective shows again
                    trackMap = mapView.getCurrentTarget();
                    App.perspectiveMode = true;
                    App.session.mainScreen.repaint();
                    mapView.redraw();
                    return true;
                }
            }
        }
        catch (Exception exception) {
            return opened;
        }
        // Reached when 3D is supported or forced by the property. It opens the current target at
        // the view's center, or asks the user to pick a map when there is none.
        App.perspectiveMode = false;
        trackMap = mapView.getCurrentTarget();
        if (trackMap != null) {
            opened = AppContext2.getHost().openMap(trackMap, mapView.getCenter(),
                    true);
        }
        else {
            Dialogs.show("Karten öffnen", "Bitte wähle im Kartenmenü eine Karte aus!");
        }
        // This flag is set whether or not a map was opened.
        sensorButton.setFlag(2);
        return opened;
    }

    /**
     * Every path returns true. When the view is neither loading nor still unready, the map is
     * chosen in this order: trackMap if it contains the center; otherwise the first map from
     * LayeredMap.findMaps(3) that covers the center; otherwise trackMap opened without a point;
     * and the map list if nothing fits or an exception is thrown. When a covering map was found
     * but trackMap is also set, trackMap is opened after it.
     */
    public boolean openSelectedMap() {
        // leaving 3D ends the perspective view
        App.perspectiveMode = false;
        if (!mapView.isLoading() && mapView.isMapReady()) {
            try {
                GeoPoint geoPoint = mapView.getCenter();
                getMapLayer().clear();
                if (trackMap != null && trackMap.contains(geoPoint)) {
                    AppContext2.getHost().openMap(trackMap, geoPoint, false);
                    return true;
                }
                MapSource[] tracks = LayeredMap.findCovering(LayeredMap.findMaps(3), geoPoint);
                if (tracks != null && tracks.length > 0) {
                    AppContext2.getHost().openMap(tracks[0], geoPoint, false);
                    if (trackMap == null) {
                        return true;
                    }
                }
                if (trackMap != null) {
                    AppContext2.getHost().openMap(trackMap, null, false);
                    return true;
                }
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
            AppContext2.getHost().showMapList();
            return true;
        }
        // While the view is loading or not ready, only the perspective mode is ended and the view
        // redrawn.
        App.perspectiveMode = false;
        mapView.redraw();
        return true;
    }

    /**
     * Created in the constructor. Its running state is mirrored by flag 2 of statButton, and it
     * decides which layers paint and which take touches.
     */
    protected StatisticsView commandLayer = null;
    /**
     * Set to this both here and again in the constructor. onResume registers it as the location
     * listener.
     */
    protected MapGuiLayer self = this;
    protected Vector layers = new Vector();
    public InfoPane gpsLayer;
    protected CompassLayer compassLayer;
    protected ScaleLayer scaleLayer;
    /**
     * execute tells these actions apart by reference, comparing against these fields, not by the
     * ids passed here.
     */
    protected KeyedItem zoomInAction = new RegisteredTask(this, 1,
            "Zoom(+)", "Zoom Richtung Details");
    protected KeyedItem zoomOutAction = new RegisteredTask(this, 2,
            "Zoom(-)", "Zoom Richtung Übersicht");
    protected KeyedItem trackAction = new RegisteredTask(this, 6,
            "Spur ein/aus", "Blendet die Spur ein bzw. wieder aus.");
    protected KeyedItem crosshairAction = new RegisteredTask(this, 9,
            "Fadenkreuz ein/aus",
            "Blendet das Fadenkreuz ein bzw. wieder aus.");
    protected KeyedItem rotateAction = new RegisteredTask(this, 10,
            "Karte drehen", "Karte um 90 oder 270 Grad drehen.");
    protected ToolBar toolBar;
    protected MenuManager menuManager;

    /** The actions of the map that a key can be assigned to. */
    public KeyedItem[] getTasks() {
        return new KeyedItem[]{zoomInAction, zoomOutAction, trackAction, crosshairAction, rotateAction};
    }
    private OptionsForm pendingCommand = null;

    /**
     * The view size is taken from getViewHeight and getViewWidth, unless the app is not full
     * screen and BlinkState holds a positive height or width. Note that i holds the height and j
     * the width, so the menu manager receives (width, height).
     */
    public MapGuiLayer() {
        int i = getViewHeight();
        int j = getViewWidth();
        if (!App.fullScreen) {
            if (BlinkState.height > 0) {
                i = BlinkState.height;
            }
            if (BlinkState.width > 0) {
                j = BlinkState.width;
            }
        }
        overlayStack = new OverlayStack();
        mapRenderer = null;
        gpsLayer = new InfoPane(this);
        compassLayer = new CompassLayer(this);
        scaleLayer = new ScaleLayer(this);
        try {
            // Only the exact text "true" enables NMS. On failure the error is logged and
            // nmsEnabled stays false.
            nmsEnabled = "true".equals(Properties.getInstance().get("use NMS"));
        }
        catch (Exception exception) {
            Logger.error("0047 Edit Property \"@\" failed!",
                    new String[]{"use NMS"},
                    exception);
        }
        self = this;
        commandLayer = new StatisticsMenuHandler(this, this);
        ToolButton[] toolButtons = new ToolButton[]{summitButton, slopeButton,
                shadowButton, trackButton,
                statButton, sensorButton, button3d,
                posButton, noneButton,
                splitVerButton, splitHorButton};
        toolBar = new ModeSwitchHandler(this,toolButtons, 16);
        // The split and none buttons start hidden until enableTrackTools finds a track state above
        // 0.
        disableTrackTools();
        menuManager = new ScreenCallbacks(this,  j, i);

        // Must run after menuManager and nmsEnabled are set, because it reads both.
        setupNmsMenu();
        // Entry 2 stays hidden until setMap or applyFlatMode shows it.
        menuManager.hideEntry(2, 1);

        saveMenu = new RouteStopListener(this);
        // saveMenu holds "Speichern" at index 0 and "Zurück" at index 1.
        saveMenu.insertItem(new MenuItem(MenuItem.loadIcon("file.png"), "Speichern", null), 0);
        saveMenu.insertItem(new MenuItem(MenuItem.loadIcon("exit.png"), "Zurück", null), 1);

        // Registration comes last, so the layer is fully built before other components can find
        // it.
        AppContext2.registerComponent(this);
    }

    /**
     * Creates a RouteOverlayRelay on first call and returns the same instance afterwards.
     */
    final MapRenderer getMapLayer() {
        if (mapRenderer == null) {
            mapRenderer = new RouteOverlayRelay(this);
        }
        return mapRenderer;
    }

    /**
     * Any existing route overlay is removed first. A new one is added only when useOriginal is
     * true, so a call with false just clears the route. routeCount counts only routes that were
     * actually added.
     */
    @Override
    public void setRoute(RouteSegment[] segments, String name,
                         boolean useOriginal) {
        if (routeOverlay != null) {
            overlayStack.remove(routeOverlay);
            routeOverlay = null;
        }
        if (useOriginal) {
            routeOverlay = new Route(LicenseManager.getInstance(),
                    segments, name);
            overlayStack.add(routeOverlay);
            AppContext app = AppContext.getInstance();
            app.routeCount++;
        }
        repaint();
    }

    /**
     * Shows the text in the given line of the info pane.
     */
    @Override
    public void showMessage(String message, int line) {
        gpsLayer.showText(message, line);
    }

    /**
     * The same as the two-argument form, except that the pane's setInfo receives layOutNow.
     */
    @Override
    public void showMessage(String message, int line, boolean layOutNow) {
        gpsLayer.setInfo(message, line, layOutNow);
    }

    @Override
    public String[] getMessages(int line) {
        return gpsLayer.getLines(line);
    }

    /**
     * Passes the point to the info pane and to the info panel, if there is one. It lets the
     * statistics view refresh if a refresh is pending, then repaints.
     */
    @Override
    public void onPositionChanged(GeoPoint point) {
        gpsLayer.setPosition(point);
        commandLayer.refreshIfPending();
        if (infoPanel != null) {
            infoPanel.setPosition(point);
        }
        repaint();
    }

    /**
     * Resizes every layer to the new view size and hides the menu and tool bar. The split buttons
     * are re-evaluated first, through enableTrackTools.
     */
    @Override
    public void onSizeChanged() {
        int width = getViewWidth();
        int height = getViewHeight();
        enableTrackTools();
        compassLayer.setSize(width, height);
        gpsLayer.onResize(width, height);
        scaleLayer.setSize(width, height);
        menuManager.setSize(width, height);
        menuManager.setVisible(false);
        toolBar.setSize(width, height);
        toolBar.setVisible(false);
        commandLayer.resize(width, height);
        overlayStack.setSize(width, height);
    }

    protected void showDetails(GeoPoint point) {
        DetailsDialog dlg = DetailsDialog.open(new PageCloseAction(this), point);
        dlg.show();
    }

    /**
     * The first call creates the four items in the order Track öffnen, Track zeichnen, Karte
     * vorladen and Start Track. Later calls append those same instances to the given menu. The
     * fields therefore keep pointing at one set of items, which setRecordingState and setTrackOpen
     * relabel.
     */
    public void addTrackMenuItems(Menu menu) {
        menuManager.getTrackEntry().setMenu(menu);
        if (openTrackItem == null) {
            openTrackItem = menu.addEntry("Track öffnen", "track.png",
                    RequestHandler.DEFAULT,
                    this, "Track öffnen"
            );
        }
        else {
            menu.appendItem((Object) openTrackItem);
        }

        if (drawTrackItem == null) {
            drawTrackItem =
                    menu.addEntry("Track zeichnen", "edit_track.png",
                            RequestHandler.DEFAULT, this,
                            "Track zeichnen"
                    );
        }
        else {
            menu.appendItem((Object) drawTrackItem);
        }

        if (preloadItem == null) {
            preloadItem =
                    menu.addEntry("Karte vorladen", "open_track.png",
                            RequestHandler.DEFAULT, this,
                            "Karte vorladen"
                    );
            // Preloading starts disabled; setTrackOpen(false) enables it once a track is open.
            preloadItem.setEnabled(false);
        }
        else {
            menu.appendItem((Object) preloadItem);
        }

        if (recordItem == null) {
            recordItem =
                    menu.addEntry("Start Track", "record_track.png",
                            RequestHandler.DEFAULT, this,
                            "Start Track"
                    );
        }
        else {
            menu.appendItem((Object) recordItem);
        }
        menu.refresh();
    }

    public MenuManager getMenu() {
        return menuManager;
    }

    /**
     * onLoadProgress(0) runs before mapView is replaced, so it checks the previous view and does
     * nothing while mapView is still null. With a null target, the view is stored but neither
     * currentMap nor the layout is updated and nothing is repainted.
     */
    @Override
    public void setMap(NavigationView view, boolean noGui) {
        MapSource currentTarget = view.getCurrentTarget();
        menuManager.showEntry(2, 1);
        onLoadProgress(0);
        // Work is skipped when both the view and its target are unchanged, unless noGui is
        // set.
        if (mapView != view || currentMap != currentTarget || noGui) {
            mapView = view;
            mapView.setZoom(toolBar.getZoomLevel());
            if (currentTarget != null) {
                scaleLayer.update(currentTarget, 1.0F, mapView.getCenter());
                LayeredMap track = currentTarget instanceof LayeredMap ?
                        (LayeredMap) currentTarget : null;
                if (track != null && !noGui) {
                    // The listener is registered when the target has flag 4 or 16. Otherwise it is
                    // cleared, but only when a Flags instance already exists.
                    if ((track.flags & 4) != 0 || (track.flags & 16) != 0) {
                        Flags flags = Flags.getInstance();
                        flags.setListener(this);
                    }
                    else if (Flags.instance != null) {
                        Flags flags = Flags.getInstance();
                        flags.setListener(null);
                    }
                }
                if (!noGui) {
                    if ((currentTarget.flags & 16) != 0) {
                        applyDrawMode();
                    }
                    else {
                        applyFlatMode();
                    }
                    menuManager.setMap(currentTarget);
                }
                if (track != null) {
                    // The detail count is the level span minus one: levels 3 to 10 give 10 - 3 - 1
                    // = 6.
                    menuManager.setDetail(track.getMaxLevel() - track.getMinLevel() - 1);
                }
                toolBar.setVisible(false);
                currentMap = currentTarget;
                repaint();
            }
        }
    }

    public GeoPoint getSelectedPoint() {
        return selectedPoint;
    }

    /**
     * Events from a null provider are ignored. A repaint is needed when the info pane reports one
     * or the statistics view is running.
     */
    @Override
    public void onProviderUpdate(LocationProvider locationProvider, DataMessage dataMessage) {
        if (locationProvider != null) {
            int event = locationProvider.getState();
            boolean repaintNeeded = gpsLayer.updateSatellite(event, dataMessage);
            if (repaintNeeded || commandLayer.isRunning()) {
                repaintNeeded = true;
            }
            else {
                repaintNeeded = false;
            }
            switch (event) {
                case 1:
                case 4:
                    if (dataMessage != null) {
                        selectedPoint = dataMessage.getPosition();
                    }
                    // On events 1 and 4, a hidden layer returns here, so neither the map view
                    // update nor the repaint happens.
                    if (!isShown()) {
                        return;
                    }
                    break;
                default:
                    selectedPoint = null;
            }
            mapView.onProviderUpdate(locationProvider, dataMessage);
            if (repaintNeeded) {
                repaint();
            }
        }
    }

    /**
     * Always 0.
     */
    @Override
    public int getOrientation() {
        return 0;
    }

    @Override
    public String toString() {
        return "GuiLayer " + mapView;
    }

    @Override
    public void onPageCountChanged(int count) {
        enableTrackTools();
    }

    /**
     * Passes the value straight to the view as its zoom.
     */
    public void setMapScale(int i) {
        mapView.setZoom(i);
    }

    /**
     * Any InterruptedException from the view reaches the caller.
     */
    public void zoomOut() throws InterruptedException {
        mapView.zoomOut();
    }

    public void zoomIn() {
        mapView.zoomIn();
    }

    @Override
    public void setDetail(int levels) {
        menuManager.setDetail(levels);
    }

    @Override
    public boolean onTouchDown(int x, int y) {
        autoHideTimer.restart();
        mapView.onPointerMove(x, y);

        boolean used;
        if (!menuManager.isVisible()) {
            if (overlayStack.onPress(x, y)) {
                used = true;
            }
            else if (gpsLayer.handleClick(x, y)) {
                used = true;
            }
            else if (!onToolBar(x, y) && commandLayer.hitBars(x, y)) {
                // A first hit on the bars only starts the statistics view; later hits go to
                // hitAny.
                if (!commandLayer.isRunning()) {
                    commandLayer.setRunning(true);
                }
                else {
                    commandLayer.hitAny(x, y);
                }
                used = true;
            }
            else if (compassLayer.contains(x, y)) {
                TapFeedback.trigger();

                // A running statistics view is hidden while the menu opens, and tapPending lets
                // onTouchUp show it again.
                if (commandLayer.isRunning()) {
                    commandLayer.setRunning(false);
                    tapPending = true;
                    statButton.clearFlag(2);
                }
                menuManager.resetSelection();
                toolBar.setVisible(true);
                menuManager.setVisible(true);

                // The release of this press must not act on the menu that has just opened.
                skipNextTap = true;
                used = true;
            }
            else if (toolBar.contains(x, y)) {
                if (!toolBar.isVisible()) {
                    TapFeedback.trigger();
                    toolBar.setVisible(true);
                    skipNextTap = true;
                }
                else {
                    toolBar.pointerPressed(x, y);
                }
                used = true;
            }
            else if (gpsLayer.isInside(x, y)) {
                if (!toolBar.isVisible()) {
                    long now = System.currentTimeMillis();
                    // a second tap within 1.5 s counts as a double tap
                    if (now - lastTapTime < 1500L) {
                        setMapEnabled(true);
                        lastTapTime = 0L;
                    }
                    else {
                        TapFeedback.trigger();
                        lastTapTime = now;

                        DataMessage msg = gpsLayer.getSatellite();
                        String extra = null;
                        if (msg != null) {
                            extra = "\nSatelliten " + msg.getSatellites();
                        }

                        GeoPoint point = null;
                        // With a fix and a view that is following (or no view at all), a dialog
                        // shows the fix. Otherwise the view's center is looked up in the
                        // background through PositionInfoTask.
                        if (msg != null && (mapView == null || mapView.isFollowing())) {
                            point = msg.getPosition();
                            if (point != null) {
                                Dialogs.show("Positionsinfos:",
                                        point.toDetailString() + extra);
                            }
                        }
                        if (mapView != null && point == null) {
                            point = mapView.getCenter();
                            if (extra == null) {
                                extra = "";
                            }
                            if (point != null) {
                                PositionInfoTask task =
                                        new PositionInfoTask(this,
                                                point, extra
                                        );
                                TaskExecutor.execute(task);
                            }
                        }
                        // Starts the refresh with 1000 and 750; the matching release stops it
                        // through stopRefresh.
                        startTimersDefault(1000, 750);
                    }
                }
                used = true;
            }
            else {
                // A command of 0 means no scale bar command is under the finger. Commands run only
                // while the map is ready.
                int command = scaleLayer.commandAt(x, y);
                if (command != 0 && mapView != null && mapView.isMapReady()) {
                    TapFeedback.trigger();
                    DelayedAction task =
                            new DelayedAction(this, "Befehle/Tasten", command
                            );
                    task.start();
                    used = true;
                }
                else {
                    if (!toolBar.isVisible()) {
                        used = false;
                    }
                    else {
                        toolBar.setVisible(false);
                        used = false;
                    }
                }
            }
        }
        else {
            if (toolBar.contains(x, y)) {
                TapFeedback.trigger();
                if (toolBar.isVisible()) {
                    toolBar.pointerPressed(x, y);
                    menuManager.setVisible(false);
                }
                else {
                    toolBar.setVisible(true);
                    skipNextTap = true;
                }
            }
            else if (commandLayer.hitBars(x, y)) {
                if (!commandLayer.isRunning()) {
                    commandLayer.setRunning(true);
                }
                else {
                    commandLayer.hitAny(x, y);
                }
            }
            else {
                toolBar.setVisible(false);
                // A press that selects something closes the menu right away. Otherwise pendingDrag
                // leaves the decision to onTouchUp.
                if (menuManager.onPress(x, y)) {
                    if (menuManager.hasSelection()) {
                        menuManager.setVisible(false);
                    }
                    else {
                        pendingDrag = true;
                    }
                }
            }
            used = true;
        }

        if (!used) {
            menuManager.setVisible(false);
            toolBar.setVisible(false);
            if (gpsLayer.hasLine(1)) {
                gpsLayer.showText(null, 1);
            }
        }
        repaint();
        return used;
    }

    /**
     * Every release stops the refresh task and moves the info pane to the view's center. When
     * skipNextTap is set, only the flag is cleared, so that release neither acts, nor restores the
     * statistics, nor repaints.
     */
    @Override
    public boolean onTouchUp(int x, int y) {
        boolean used = false;
        stopRefresh();
        gpsLayer.setPosition(mapView.getCenter());
        if (!skipNextTap) {
            if (overlayStack.onRelease(x, y)) {
                used = true;
            }
            else if (commandLayer.isRunning() && !onToolBar(x, y) && commandLayer.pressMarker(x, y)) {
                used = true;
            }
            else if (toolBar.isVisible()) {
                if (!toolBar.onRelease(x, y)) {
                    toolBar.setVisible(false);
                }
                else {
                    toolBar.setVisible(true);
                }
                used = true;
            }
            else if (menuManager.isVisible()) {
                if (pendingDrag) {
                    pendingDrag = false;
                    // As in onTouchDrag, the distance is compared squared, so 200 is about 14
                    // pixels. A press at (100,100) released at (110,105) gives 100 + 25 = 125,
                    // which closes the menu; a longer move passes the release to the menu.
                    if (200 > MathUtil.distanceSquared(
                            x, y, touchDown.x, touchDown.y)) {
                        menuManager.setVisible(false);
                    }
                    else {
                        menuManager.onRelease(x, y);
                    }
                }
                else if (menuManager.onRelease(x, y)) {
                    menuManager.setVisible(false);
                }
                used = true;
            }

            // This shows the statistics hidden by the compass press or soft key, but only after
            // the menu has closed.
            if (tapPending && !menuManager.isVisible()) {
                commandLayer.setRunning(true);
                tapPending = false;
                statButton.setFlag(2);
            }

            repaint();
        }
        else {
            skipNextTap = false;
        }

        return used;
    }

    /** The visible tool bar keeps its taps from the statistics' bars under it. */
    private boolean onToolBar(int x, int y) {
        return toolBar.isVisible() && toolBar.contains(x, y);
    }

    /**
     * A drag farther than 50 pixels from the press point closes the menu
     * unless the menu itself handles the drag.
     */
    @Override
    public boolean onTouchDrag(int x, int y) {
        boolean handled = false;
        int distance = MathUtil.distanceSquared(touchDown.x, touchDown.y, x, y);
        boolean farDrag = 2500 < distance;
        boolean statisticsShown = commandLayer.isRunning();
        // While the statistics view runs, even a far drag across its bars goes to hitTicker. A
        // drag over the visible tool bar is reported as handled.
        if (!farDrag || statisticsShown || menuManager.onDrag(x, y)) {
            if (statisticsShown) {
                if (commandLayer.hitBars(x, y)) {
                    commandLayer.hitTicker(x, y);
                    handled = true;
                }
            }
            else if (toolBar.isVisible() && toolBar.contains(x, y)) {
                handled = true;
            }
        }
        else {
            // A locked menu stays open even after a far drag.
            if (!menuManager.locked) {
                menuManager.setVisible(false);
            }
            pendingDrag = false;
        }
        return handled;
    }

    /**
     * Paints the same way as paint.
     */
    @Override
    public void repaint(Graphics graphics) {
        paint(graphics);
    }

    /**
     * Painting order, bottom to top: overlays; the scale and compass, only when the menu is
     * hidden, not locked and the statistics view is not running (showScale holds the menu's
     * visibility); the tool bar; the info pane, only when the tool bar reports it did not paint;
     * the menu; and the statistics view with the compass and scale drawn again over it.
     */
    @Override
    public void paint(Graphics graphics) {
        try {
            overlayStack.paint(graphics);
            boolean showScale = menuManager.isVisible();
            boolean paintFlag;

            if (!showScale && !menuManager.locked && !commandLayer.isRunning()) {
                paintFlag = true;
            }
            else {
                paintFlag = false;
            }
            if (mapView != null && mapView.getMapView() != null && paintFlag) {
                scaleLayer.paint(graphics);
            }
            if (paintFlag) {
                compassLayer.paint(graphics);
            }
            if (!toolBar.paint(graphics)) {
                gpsLayer.paint(graphics);
            }
            if (showScale) {
                menuManager.paint(graphics);
            }
            if (commandLayer.isRunning()) {
                commandLayer.paint(graphics);
                compassLayer.paint(graphics);
                scaleLayer.paint(graphics);
            }
        }
        catch (Throwable throwable) {
            throwable.printStackTrace();
            Logger.error("0061 Map paint failed!",
                    throwable);
        }
    }

    /**
     * Returns true when the key assignment consumed the key, that is when handleKey returned
     * non-zero. Otherwise it returns whether one of the branches below handled the key. With the
     * menu open, the menu gets the game action and the key, and a result of 0 or more closes it.
     */
    @Override
    public boolean onKeyPressed(int n) {
        boolean oldControl = true;
        boolean handled = false;
        autoHideTimer.restart();
        if (keyAssign == null || keyAssign.handleKey(n) == 0) {
            int i = getGameAction(n);
            if (menuManager.isVisible()) {
                if (menuManager.handleKey(i, n) >= 0) {
                    menuManager.setVisible(false);
                }
                gpsLayer.showText(null, 1);
                handled = true;
            }
            else if (i == 8) {
                if (!mapView.isEditing() && !mapView.isMoving()) {
                    if (DeviceInfo.isVendor(5)) {
                        menuManager.setVisible(true);
                        menuManager.setExpanded(true);
                    }
                    else if (gpsLayer.hasLine(1)) {
                        gpsLayer.showText(null, 1);
                    }
                    else {
                        GeoPoint geoPoint = mapView.getCenter();
                        gpsLayer.showText(geoPoint.toShortString(), 1);
                    }
                    lastLongPress = 0L;
                    startTimersDefault(1000, 750);
                    handled = true;
                }
            }
            else if (n == -6 || n == -7) {
                if (commandLayer.isRunning()) {
                    commandLayer.setRunning(false);
                    tapPending = true;
                    statButton.clearFlag(2);
                }
                menuManager.setVisible(true);
                if (DeviceInfo.isVendor(5)) {
                    menuManager.openFirst();
                }
                else {
                    menuManager.setExpanded(true);
                }
                gpsLayer.showText(null, 1);
                handled = true;
            }
            if (!handled) {
                gpsLayer.showText(null, 1);
            }
            else {
                repaint();
            }
            oldControl = handled;
        }
        return oldControl;
    }

    /**
     * Stops the refresh started on press and returns true only while the menu is visible.
     */
    @Override
    public boolean onKeyReleased(int keyCode) {
        boolean result = true;
        stopRefresh();
        gpsLayer.setPosition(mapView.getCenter());
        if (!menuManager.isVisible()) {
            result = false;
        }
        return result;
    }

    /**
     * Falls back to 1 before any view is set.
     */
    public int getMapMode() {
        return mapView != null ? mapView.getZoom() : 1;
    }

    /**
     * A failing scale update is logged, and the layer repaints anyway.
     */
    @Override
    public void setScale(float scale) {
        try {
            scaleLayer.update(mapView.getCurrentTarget(), scale,
                    mapView.getCenter()
            );
        }
        catch (Exception exception) {
            Logger.error("setScale", exception);
        }
        repaint();
    }

    /**
     * Because target is already typed Stateful, the instanceof test only rules out null, so
     * without a container nothing changes. When trackState is above 0, the horizontal split button
     * shows while the container is active and the vertical one otherwise; both get flag 2 while
     * the container is not ready.
     */
    final void enableTrackTools() {
        Stateful target = App.getDisplay().getContainer();
        if (target instanceof Stateful) {
            target.bind(this);
            if (trackState > 0) {
                noneButton.setVisible(true);
                if (target.isActive()) {
                    splitVerButton.setVisible(false);
                    splitHorButton.setVisible(true);
                }
                else {
                    splitVerButton.setVisible(true);
                    splitHorButton.setVisible(false);
                }
                if (target.isReady()) {
                    splitVerButton.clearFlag(2);
                    splitHorButton.clearFlag(2);
                }
                else {
                    splitVerButton.setFlag(2);
                    splitHorButton.setFlag(2);
                }
            }
            else {
                disableTrackTools();
            }
        }
    }

    /**
     * The menu for entry 5 is created on first use, and later calls clear it when it already has
     * items. It lists every active, sendable NMS item; "Hilferuf erstellen" is added only when
     * none was added; two fixed items always follow. An exception is logged, and the menu is still
     * rebuilt with whatever was added before it.
     */
    public void setupNmsMenu() {
        if (nmsEnabled) {
            menuManager.showEntry(5, 1);
            Menu menu = menuManager.getEntry(5).getMenu();
            if (menu == null) {
                menu = new RouteSendListener(this);
                menuManager.getEntry(5).setMenu(menu);
            }
            try {
                NmsItem[] items = NmsItem.list(256);
                if (menu.lastIndex() != -1) {
                    menu.clear();
                }
                if (items != null) {
                    for (int i = 0; i < items.length; i++) {
                        if (items[i].isActive() && items[i].isSendable()) {
                            menu.addItem(
                                    ImageLoader.loadOriginal(
                                            "a_enms.png"),
                                    items[i].getName(), items[i]
                            );
                        }
                    }
                }
                if (menu.lastIndex() == -1) {
                    menu.addItem(
                            ImageLoader.loadOriginal("a_enms.png"),
                            "Hilferuf erstellen", null
                    );
                }
                menu.addItem(
                        ImageLoader.loadOriginal("a_nms.png"),
                        "Position versenden", null
                );
                menu.addItem(ImageLoader.loadOriginal("file.png"),
                        "NMS Verwaltung", null
                );
            }
            catch (Exception exception) {
                Logger.error("NMS not found!",
                        exception);
            }
            menu.rebuild();
        }
        else {
            menuManager.hideEntry(5, 1);
        }
    }

    public void setMenuIndex(int menuIndex) {
        menuManager.selectMenu(menuIndex);
    }

    /**
     * Hides the none button and both split buttons without touching their flags.
     */
    final void disableTrackTools() {
        noneButton.setVisible(false);
        splitVerButton.setVisible(false);
        splitHorButton.setVisible(false);
    }

    /**
     * The state is stored even when there is no container. A state of 0 also deactivates the
     * container before the tools are hidden.
     */
    @Override
    public void setTrackState(int state) {
        trackState = state;
        Stateful trackInstance = App.getDisplay().getContainer();
        if (trackInstance instanceof Stateful) {
            if (state == 0) {
                trackInstance.setActive(false);
                disableTrackTools();
            }
            else {
                enableTrackTools();
            }
        }
    }

    @Override
    public int getZoomLevel() {
        return toolBar.getZoomLevel();
    }

    /**
     * Event 1 with a non-trivial Track switches the track menu to its open-track labels. Event 2
     * switches it back. In both cases, with followTrack set, the statistics' event bus is cleared
     * and scrolled by the compass heading; event 1 clears the bus even when the heading is 0.
     * Events 3 and 4 add the data to the bus and remove it again. Other events are ignored.
     */
    @Override
    public void onEvent(int event, Object data) {
        switch (event) {
            case 1:
                if (data instanceof Track && !((Track) data)
                        .isTrivial()) {
                    setTrackOpen(false);
                    if (App.followTrack) {
                        commandLayer.getEventBus().clear();
                        if (compassLayer.heading != 0) {
                            commandLayer.scrollBy(compassLayer.heading);
                        }
                    }
                }
                break;
            case 2:
                setTrackOpen(true);
                if (compassLayer.heading != 0 && App.followTrack) {
                    commandLayer.getEventBus().clear();
                    commandLayer.scrollBy(compassLayer.heading);
                }
                break;
            case 3:
                commandLayer.getEventBus().add(data);
                break;
            case 4:
                commandLayer.getEventBus().remove(data);
                break;
        }
    }

    /**
     * Always returns null. The trail setting flips between 0 and "2": a stored 0 becomes "2", and
     * any other value, such as 1, becomes "0".
     */
    @Override
    public Object execute(KeyedItem triggerItem) {
        Object value = null;
        if (triggerItem == zoomInAction || triggerItem == zoomOutAction) {
            // as the scale bar's buttons: + zooms in, - out
            new DelayedAction(this, triggerItem.getName(), triggerItem == zoomInAction ? 1 : -1).start();
        }
        else if (triggerItem == trackAction) {
            // the trail of recent fixes: its setting off or on
            Properties.getInstance().set("auto track mode", Properties.getInstance().getInt("auto track mode") == 0 ? "2" : "0");
            mapView.refresh();
        }
        else if (triggerItem == this.crosshairAction) {
            App.session.mainScreen.tileSource.crosshair = !App.session.mainScreen.tileSource.crosshair;
            mapView.refresh();
        }
        else if (triggerItem == this.rotateAction) {
            // Turns the view by 90 degrees from the current heading, wrapping at 360: a heading of
            // 300 gives 390 % 360 = 30.
            mapView.setDirection((App.session.mainScreen.heading + 90) % 360);
        }
        return value;
    }

    /**
     * The == test compares references. It matches because the menu items carry these same string
     * literals, which Java interns; a command built at run time with equal text would not match.
     * "Edit Track" and "Track zeichnen" both start a new track.
     */
    @Override
    public void onEvent(Object command) {
        if (command == "Start Track") {
            AppContext2.getHost().getTrackManager().showStartTrackDialog();
        }
        else if (command == "Stop Track") {
            new GpsLogTask(this, "0093 Stop track failed!").start();
        }
        else if (command == "Edit Track") {
            AppContext2.getHost().getTrackManager().startNewTrack();
        }
        else if (command == "Track öffnen") {
            AppContext2.getHost().getTrackManager().startOpenTrack();
        }
        else if (command == "Schließe Track") {
            AppContext2.getHost().getTrackManager().setTrack(null);
            setTrackOpen(true);
        }
        else if (command == "Karte vorladen") {
            // The current target is cast to LayeredMap and preloaded at the view's mode and zoom.
            MapPreloader.preload((LayeredMap) mapView.getCurrentTarget(),
                    mapView.getMode(),
                    mapView.getZoom(), true, 100
            );
        }
        else if (command == "Track zeichnen") {
            AppContext2.getHost().getTrackManager().startNewTrack();
        }
    }

    /**
     * Closes the menu and tool bar and drops a pending drag decision, so the next press starts
     * from a clean state.
     */
    @Override
    public void resetInput() {
        menuManager.setVisible(false);
        toolBar.setVisible(false);
        pendingDrag = false;
        repaint();
    }

    public void setRecordingState(boolean stopped) {
        if (recordItem != null) {
            // Stopped sets the item back to starting a track; otherwise it shows the stop item and
            // marks recording on.
            if (stopped) {
                recordItem.setText("Start Track");
                recordItem.setIcon(MenuItem.loadIcon("record_track.png"));
                recordItem.setCommand((Object) "Start Track");
                trackButton.clearFlag(2);
                gpsLayer.setRecordMode(false);
            }
            else {
                recordItem.setText("Stop Track");
                recordItem.setIcon(MenuItem.loadIcon("stop_track.png"));
                recordItem.setCommand((Object) "Stop Track");
                // NavBrowser is told only when recording starts, never when it stops.
                NavBrowser.instance.onRecordingStarted();
                trackButton.setFlag(2);
                gpsLayer.setRecordMode(true);
            }
            AppContext2.getHost().getMainMenu().refresh();
        }
    }

    /**
     * The open state offers opening and drawing a track, with preloading off. The closed state
     * offers closing and editing, with preloading on. drawTrackItem and preloadItem are used
     * without checks because addTrackMenuItems creates them together with openTrackItem.
     */
    public void setTrackOpen(boolean open) {
        if (openTrackItem != null) {
            if (open) {
                openTrackItem.setText("Track öffnen");
                openTrackItem.setIcon(MenuItem.loadIcon("track.png"));
                openTrackItem.setCommand((Object) "Track öffnen");
                drawTrackItem.setText("Track zeichnen");
                drawTrackItem.setCommand((Object) "Track zeichnen");
                preloadItem.setEnabled(false);
            }
            else {
                openTrackItem.setText("Schließe Track");
                openTrackItem.setIcon(MenuItem.loadIcon("close_track.png"));
                openTrackItem.setCommand((Object) "Schließe Track");
                drawTrackItem.setText("Edit Track");
                drawTrackItem.setCommand((Object) "Edit Track");
                preloadItem.setEnabled(true);
            }
            AppContext2.getHost().getMainMenu().refresh();
        }
    }

    /**
     * As a KeyedItem this layer has no name, no description and id 0.
     */
    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public int getId() {
        return 0;
    }

    /**
     * Does nothing until the view's map is ready. A value of 0 or of 100 and above marks the map
     * as loaded and starts the watch thread once. Values of 100 and above also show the 99% text.
     * Values in between mark a partial load and show the percentage; for example, 42 shows "Lade
     * Kartenteil(42%)".
     */
    @Override
    public void onLoadProgress(int percent) {
        if (mapView != null && mapView.isMapReady()) {
            if (percent >= 100 || percent == 0) {
                mapLoaded = true;
                partialLoad = false;
                if (percent >= 100) {
                    gpsLayer.showText("Lade Kartenteil(99%)", 1);
                }
                if (loaderThread == null) {
                    loaderThread = new ConnectionWatchThread(this);
                    loaderThread.start();
                }
            }
            else {
                partialLoad = true;
                gpsLayer.showText("Lade Kartenteil(" + percent + "%)", 1);
            }
        }
    }

    /**
     * Switches whether the info pane draws; isGpsActive reads the same setting back.
     */
    @Override
    public void setGpsEnabled(boolean gpsEnabled) {
        gpsLayer.setDrawing(gpsEnabled);
    }

    @Override
    public boolean isGpsActive() {
        return gpsLayer.isDrawing();
    }

    /**
     * When no "KeyAssign" component is found, the previous assignment is kept.
     */
    public void loadKeyAssign() {
        Object keyAssignment = AppContext2.findComponent("KeyAssign");
        if (keyAssignment != null) {
            keyAssign = (KeyAssignment) keyAssignment;
        }
    }

    /**
     * The location listener is registered again on every resume. The auto-hide timer is created
     * and registered only on the first resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        LocationProvider.instance.addLocationListener(self);
        if (autoHideTimer == null) {
            autoHideTimer = new AutoHideTimer(this, 16);
            LocationProvider.instance.addListener(autoHideTimer);
        }
    }

    /**
     * Cancels the whole Timer and forgets the task, but keeps the timer field.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            refreshTask = null;
        }
    }

    /**
     * Runs when the garbage collector finalizes the layer, so the timer is cancelled at that point
     * at the latest.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        this.cancelTimer();
    }

    /**
     * Always 2.
     */
    @Override
    public int getPriority() {
        return 2;
    }
}
