/*
 * Shows a map built from tiles, draws route, track, path, selection and logo layers over it, and
 * moves it by GPS fixes, touch, keys and zoom. Layer switches go through loadLayer and applyLayer,
 * which hold busyFlag and updating so that location updates and key input keep away while the map
 * spec changes. The first successful switch creates the tile source and every overlay; until then
 * most methods see a null tileSource and do nothing. onProviderUpdate counts itself in syncCounter
 * under this object's monitor, and reset and selectPointInternal wait on that counter before
 * changing the map. mapHidden gates painting and nearly all input: it is false only after
 * applyLayer has placed a map, and reset or startRecording set it true again.
 */
package unnamed;

import java.util.Timer;

/**
 * A renderer that also takes map commands, navigation commands and property changes; the fields
 * below are its shared state for layers, input and location updates.
 */
public class MapCanvas
extends Renderer
implements TextListener, MapView, NavigationView{

    /**
     * Set false only in applyLayer once a map is placed; reset and startRecording set it true
     * again. While true, paintMap draws only the logo layer and input handlers return false.
     */
    boolean mapHidden = true; //do not render map
    /**
     * Number of onProviderUpdate calls running, read and changed only under this object's monitor.
     * It stays at 0 or 1, because an update that finds it above 0 returns at once.
     */
    int syncCounter = 0;
    MapCanvas self = this;
    /**
     * Keeps guardedRepaint from starting a second repaint from inside the first one.
     */
    private boolean repainting = false;
    protected PathLayer pathLayer;
    protected RouteLayer routeLayer;
    RouteHelper routeHelper;
    protected TrackOverlay trackOverlay;

    /**
     * Created once, by the first applyLayer that changes the map spec; null until then, so most
     * methods test it first.
     */
    protected TileSource tileSource;
    private boolean stopped;

    /**
     * While set, each full paint puts the distance to it in message slot 1.
     */
    protected GeoPoint targetPoint;

    protected boolean gpsFix;

    /**
     * Last known map center. setCurrentTile, getCenter (when not following), GPS fixes that fall
     * on the map and applyLayer all write it; applyLayer falls back to it when no center is given.
     */
    protected GeoPoint lastTile;

    protected MapSource currentLayer;

    /**
     * Taken and freed through swapBusyFlag around a layer switch; onKeyDown ignores keys while it
     * is set, and isLoading reports it.
     */
    protected boolean busyFlag = false;

    /**
     * Null after reset; isMapReady needs it set and the map shown.
     */
    protected MapView3 currentMapSpec;
    private boolean rotationActive;
    /**
     * True while applyLayer or selectPointInternal changes the map or its track; onProviderUpdate
     * returns at once while it is set.
     */
    private boolean updating;
    /**
     * Set when a touch moves more than 50 pixels or the follow mode changes; onPointerUp consumes
     * it to treat the release as the end of a drag.
     */
    private boolean pendingTap;
    private boolean dragging;
    boolean panning;
    private boolean offRouteFlag;
    /**
     * Direction from setDirection; 0 and 360 both count as not turning.
     */
    int heading;
    /**
     * Compass mode saved when a tap leaves the follow mode; applyFollowMode gives it back and
     * clears it only when it is 1.
     */
    private int savedMode;
    /**
     * Provider state of the previous update, so the network message only appears when the state
     * turns to 1.
     */
    private int lastState;
    /**
     * Counts location updates while following: up by one on a forward route, down by one on a
     * reversed one, kept between -5 and 5. paintMap takes lastHeading from the route direction
     * only while its sign matches the route's direction.
     */
    private int turnSteps;

    /**
     * -1 means no fixed angle, so paintMap rotates by the heading instead; setFollowPosition
     * resets it to -1.
     */
    float rotationAngle = -1.0F;

    private int pendingCount = 0;
    /**
     * -1 when no route is painted; otherwise the route direction plus 90, modulo 360, fed to
     * smoothAngle as the earlier heading.
     */
    private int lastHeading = -1;
    /**
     * Set when startRotation starts a rotation task and cleared on the next pointer down, so no
     * second rotation starts before it.
     */
    boolean touchActive;
    protected TrackRenderer trackPainter;
    private boolean autoPositionEnabled = true;
    protected MapLogo logoLayer;
    /**
     * Kept so that showTrack can apply it once the track overlay exists.
     */
    private Track shownTrack;

    public boolean interactive = false;
    public int mapId = -1;

    /**
     * Test-and-set under the monitor: returns the old value, so swapBusyFlag(true) returning true
     * means another caller holds the flag.
     */
    protected synchronized boolean swapBusyFlag(boolean enable){
        boolean tmp = busyFlag;
        busyFlag = enable;
        return tmp;
    }
    @Override
    public boolean isRecording(){
        return false;
    }
    @Override
    public boolean isPaused(){
        return !isMapReady();
    }
    @Override
    public boolean isMapReady(){
        return currentMapSpec != null && !mapHidden;
    }
    /**
     * A one-element array, which holds null when no layer is loaded.
     */
    @Override
    public MapSource[] getTargets() {
        return new MapSource[]{currentLayer};
    }

    @Override
    public void refresh(){
        stopped = false;
    }
    @Override
    public void stop(){
        stopped = true;
    }
    @Override
    public void redraw(){
        repaint();
    }

    /**
     * Handed to the logo layer's scheduleAction so it can ask for the next frame.
     */
    Runnable repaintTask = new RepaintTask(this);
    /**
     * Runs repaint and repaintLayers once; a call made while they run finds the flag set and does
     * nothing.
     */
    final void guardedRepaint(){
        if (!repainting) {
            repainting = true;
            repaint();
            repaintLayers();
            repainting = false;
        }
    }

    public Object mapName = new Object();
    private int maxZoom = 3;

    private int[] lastTouch = new int[2];
    private int[] lastDrag = new int[2];
    UiController callbacks;

    protected AnimationTask animation;

    protected Timer timer;

    private PositionListener positionListener;


    /**
     * Null while the map is hidden or there is no point; otherwise the point as a tile position of
     * the current spec. onProviderUpdate takes a non-null result as a position on the map.
     */
    private int[] getTilesFor(GeoPoint f){
        return mapHidden || f == null ? null:currentMapSpec.toTilePosition(f);
    }

    /**
     * Scrolls to the tile position first; when that fails, centers on the geo point instead.
     */
    public void setLocationOrFallback(int[] xy, GeoPoint center){
        if (!setScreenLocation(xy))setCurrentTile(center);
    }
    @Override
    public void setMapMode(MapMode mode, GeoPoint center){
        navState.setMode(mode);
        updateLocation(center);
    }

    protected void updateLocation(GeoPoint center) {
        setCurrentTile(center);
    }

    /**
     * Records the center as lastTile even without a tile source; any failure of centering is shown
     * in a dialog and gives null.
     */
    public int[] setCurrentTile(GeoPoint center) {
        try{
            lastTile = center;
            if (tileSource != null)
                return tileSource.centerOn(center);
        }catch(Exception e){
            Logger.errorDialog("0060 Set Location falied", e);
        }
        return null;
    }
    /**
     * Any exception, including one from a missing tile source, is shown in a dialog and gives
     * false.
     */
    public boolean setScreenLocation(int[] xy) {
        boolean ok = false;
        try{
            ok = tileSource.scrollTo(xy[0], xy[1], false);
        }catch(Exception e){
            Logger.errorDialog("0060 Set Location falied", e);
        } return ok;
    }
    /**
     * The screen size must be known before the logo layer is built, and navState must exist before
     * setupAutoPosition, whose append passes the setting to it.
     */
    public MapCanvas(UiController callbacks) {
        initBase();
        this.callbacks = callbacks;
        timer = new Timer();
        positionListener = new PositionListener(this);
        int h = getViewHeight();
        int w = getViewWidth();

        // a configured screen size replaces the measured one
        if (!App.onDevice) {
            h = (BlinkState.height > 0) ? BlinkState.height : h;
            w = (BlinkState.width > 0) ? BlinkState.width : w;
        }

        BlinkState.setSize(w, h, null);
        Units.setScale(DeviceInfo.getInstance().getScreenScale(h, w));
        this.logoLayer = new MapLogo("l_logo.png", null, w, h);
        this.trackPainter = new TrackRenderer();
        this.navState = this.createNavState();
        this.touchHandler = new TouchHandler(this);
        LocationRecorder.setEnabled(false);
        setupAutoPosition();
    }
    /**
     * A null point clears the target and moves the map to 0,0; otherwise the map moves to the
     * point's own map coordinates.
     */
    @Override
    public void setTargetPoint(TrackPoint point, boolean setZoom){
        targetPoint = point;
        if (point==null){
            moveMapTo(0,0, setZoom);
        }
        else
            moveMapTo(point.mapX,point.mapY, setZoom);
    }

    @Override
    public GeoPoint getCenter(){
        if (tileSource != null){
            GeoPoint c = tileSource.getCenter();
            if (!navState.isFollowing() && c != null && c.isValid())
                lastTile = c;
        }return lastTile;
    }
    @Override
    public int[] projectPoint(GeoPoint p){
        try{
            return routeHelper != null? routeHelper.project(p):null;
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }
    @Override
    public void onRegionChanged(int left, int top, int right, int bottom, int zoom) {}
    @Override
    public RouteHelper getRouteData(){
        return routeHelper;
    }
    @Override
    public boolean isFollowing(){
        return (navState != null ? navState.isFollowing() : false);
    }
    /**
     * Does nothing before the first map has created the tile source.
     */
    public void moveMapTo(int x, int y, boolean animate) {
        if (tileSource != null){
            tileSource.moveTo(x, y, animate);
        }
    }
    @Override
    public void addTrack(Track track) {
        selectPointInternal(track, false, true);
    }

    @Override
    public void removeTrack(Track track) {
        selectPointInternal(track, false, false);
    }
    @Override
    public void setRouting(boolean enabled){
        if (getZoom()==1){
            touchHandler.setActive(enabled);
            callbacks.setMenuActive(enabled);
            repaint();
        }
    }
    @Override
    public boolean hasRoute(){
        if (touchHandler.isTooLarge()){
            Dialogs.show("Info - ", "Download-Bereich zu groß (max 10.000 km²)!");
            touchHandler.setActive(false);
        }
        return touchHandler.isActive();
    }
    @Override
    public GeoPoint[] getRoutes() {
        return new GeoPoint[]{touchHandler.getStart(), touchHandler.getEnd()};
    }
    @Override
    public boolean hasPosition() {
        return gpsFix;
    }
    /**
     * Acts only when the flag changes: true shows the outside message in slot 1, false clears that
     * slot.
     */
    public void setGpsOutside(boolean hasSignal, GeoPoint p){
        if (offRouteFlag != hasSignal){
            if (hasSignal){
                callbacks.showMessage("GPS Position außerhalb der Karte!", 1);
            }
            else callbacks.showMessage(null, 1);
            offRouteFlag = hasSignal;
        }
    }
    @Override
    public void onProviderUpdate(LocationProvider lp, DataMessage event){
        if (lp==null) return;
        lp.onRefresh();
        int state = lp.getState();
        GeoPoint gpsCenter = event != null? event.getPosition() : null;
        // Null when the map is hidden or there is no position.
        int[] pos = getTilesFor(gpsCenter);

        boolean onTrack = pos != null;
        // lastTile follows the GPS even while the map is hidden, so the next layer switch can
        // center on it.
        if  (onTrack)
            lastTile = gpsCenter;
        // The work below runs only when the map is shown, no switch is updating, a tile source
        // exists and no other update runs; the outer test just picks between that and clearing the
        // outside message.
        if (updating || !mapHidden){
            synchronized (this){
                if (syncCounter > 0 || tileSource == null || mapHidden || updating)
                    return;
                // Claimed here and released in the finally block, whose notify wakes a reset or
                // selectPointInternal waiting for the counter.
                ++syncCounter;
            }
            try{

                navState.onLocation(state, onTrack, event);

                // States 1 and 4 carry a position; 2 drops the fix and the accuracy circle; 3 also
                // ends tracking and forgets the last position.
                switch (state){
                    case 1:
                    case 4:
                        if (gpsCenter != null){
                            gpsFix = onTrack;
                            // The accuracy only reaches the route layer when the callbacks report
                            // GPS as active.
                            final boolean isWebProvider = callbacks.isGpsActive();
                            if (isWebProvider)
                                routeLayer.setAccuracy(event.getAccuracy());
                            if (!gpsFix)
                                setGpsOutside(true, gpsCenter);
                            else setGpsOutside(false, gpsCenter);
                            // Marks network fixes. While the last state was also 1, the network
                            // message is not shown again.
                            boolean netSignal = event.getSourceType() == LocationReading.NETWORK;
                            if (gpsFix && isWebProvider){
                                String[] posBufText = callbacks.getMessages(1);
                                if (netSignal){
                                    if (lastState != 1)
                                        callbacks.showMessage("Position mit Netzwerk", 1);
                                }
                                else if (posBufText!=null && posBufText[0]=="Position mit Netzwerk")
                                    callbacks.showMessage(null, 1);
                            }
                            // A fix off the map ends tracking the same way as state 3.
                            if (!gpsFix){
                                LocationRecorder.setTrackingMode(0);
                                tileSource.resetTracking();
                            }
                            // Following scrolls to the fix and counts turnSteps; status flag 2 is
                            // set only when neither flag 2 nor flag 64 is set.
                            if (pos != null){
                                if (navState.isFollowing()){
                                    setLocationOrFallback(pos, gpsCenter);
                                    if (routeLayer != null){
                                        if (routeLayer.reversed){
                                            if (turnSteps >= -4)--turnSteps;
                                        }
                                        else if (turnSteps <= 4) ++turnSteps;
                                    }
                                    boolean hasRoute = StatusFlags.active.isSet(2);
                                    boolean occupied = StatusFlags.active.isSet(64);
                                    if (!hasRoute && !occupied)
                                        StatusFlags.active.set(2);
                                }
                            }
                        } break;
                    case 2:
                        setGpsOutside(false, null);
                        this.gpsFix = false;
                        routeLayer.setAccuracy(-1);
                        break;

                    case 3:
                        setGpsOutside(false, null);
                        this.gpsFix = false;
                        this.routeLayer.setAccuracy(-1);
                        LocationRecorder.setTrackingMode(0);
                        tileSource.resetTracking();
                        this.positionListener.lastPosition = null;
                        break;
                    default:
                        break;
                }
                // Recorded after the switch, so the network message test above compares against
                // the previous update.
                lastState = state;
                if (!stopped)
                    repaint();
            }catch(RuntimeException x){throw x;}
            finally {
                synchronized (this){
                    --syncCounter;
                    notify();
                }
            }
        }
        else{ setGpsOutside(false, null);
        }
    }

    @Override
    public int getPriority() {
        return 0;
    }

    /**
     * Starts a key scroll animation with a decay of 25.
     */
    protected void scrollByKey(int flags, int time) {
        startAnimation(flags, time, 25);
        return;
    }
    /**
     * Only one animation exists at a time, and none without a timer; the path layer stops drawing
     * while it runs.
     */
    protected void startAnimation(int seq, int ptc, int decay) {
        if (pathLayer != null) pathLayer.setEnabled(false);
        if ((animation == null) && (timer != null)) animation = new AnimationTask(this, seq, ptc, decay);
        return;
    }
    /**
     * Re-enables the path layer even when nothing runs; returns whether the cancelled animation
     * had been flung, false when there was none.
     */
    protected boolean cancelAnimation() {
        boolean hasFling = false;
        if (pathLayer != null) pathLayer.setEnabled(true);
        if ((animation != null) && (timer != null)) {
            hasFling = animation.flung;
            animation.cancel();
            tileSource.flinging = false;
            animation = null;
            repaint();
        }

        return hasFling;
    }
    @Override
    public int getLayerInfo(int key) {
        return 0;
    }
    @Override
    public boolean isEditing() {
        return routeLayer != null && this.routeLayer.isEditing();
    }
    @Override
    public void clearRoute(boolean confirm) {
        if (routeLayer != null){
            if (confirm && routeLayer.isEditing()){
                new ClearRouteTask(this, "").start();
            }
            routeLayer.setEditing(false);
            routeLayer.clearPoints();
            routeLayer.setMode(0);
            if (routeLayer.getRouteTrack() != null){
                routeLayer.getRouteTrack().clear();
            }
            AppContext2.getHost().getMainMenu().refresh();
        }
    }
    @Override
    public int getMode() {
        return currentLayer instanceof LayeredMap ? ((LayeredMap) currentLayer).getLevel() : 0;
    }
    @Override
    public boolean updateTargets(MapSource clicked, MapSource selected, GeoPoint center) {
        return loadLayer(clicked, center, false);
    }
    /**
     * validate writes its notice into the buffer; a non-zero code turns that notice into an
     * exception. Every throwable is rethrown unchecked through sneakyThrow, so an
     * InterruptedException from applyLayer leaves without being declared. The zoom after the
     * switch is 1.
     */
    public boolean loadLayer(MapSource activeLayer, GeoPoint mapCenter, boolean isAutoCall) {
        try{
            StringBuffer initNotice = new StringBuffer();
            int code = activeLayer.validate(initNotice);
            if (code != 0){
                throw new Exception(initNotice.toString());
            }
            return applyLayer(isAutoCall, activeLayer, mapCenter, 1);
        }catch(Throwable e){
            throw sneakyThrow(e);
        }
    }
    protected TileSource createTileSource(MapView3 mapSpec){
        return new TileSource(this, mapSpec, this.logoLayer);
    }
    /**
     * Returns true after a spec change and false when the spec stays or the busy flag is taken.
     * Callers outside a user action pass noGui true, which may animate the change with a snapshot
     * instead of resetting offsets and the fix.
     */
    public boolean applyLayer(boolean noGui, MapSource layerRef, GeoPoint center, int oldMode)throws InterruptedException{

        boolean isLayerSwitch = false;
        BitmapImage gfxLayer = null;
        // Re-entry guard: when another layer switch already holds the busy flag, this call does
        // nothing and returns false. Every path that passes this point must call
        // swapBusyFlag(false) again; a switch that throws frees it below.
        if (swapBusyFlag(true)) return false;
        try {
        logoLayer.setText(null, null);
        boolean oldGpsFix = this.gpsFix;
        MapSource layer = this.currentLayer;
        MapView3 mapSpec;
        // A map view is used as it is; a layered map gives its own spec, and a same-named layer
        // counts as a level switch that keeps the fix. With neither lastTile nor a center, the
        // level limit is lifted. Other sources leave mapSpec null.
        if (layerRef instanceof MapView3){
            mapSpec = (MapView3)layerRef;
        }else if (layerRef instanceof LayeredMap){
            isLayerSwitch = currentLayer != null && layerRef.getName().equals(currentLayer.getName());
            if (lastTile == null && center == null)
                ((LayeredMap)layerRef).setMaxLevel(999999);

            if (!layerRef.equals(currentLayer))
                layer = (LayeredMap)layerRef;
            mapSpec = layer.getMapSpec();
        }else{
            mapSpec = null;
        }
        // A track point center is first projected into the new spec so the containment tests below
        // can use it.
        if (center instanceof TrackPoint)
            TrackUtils.applyProjection((TrackPoint)center, mapSpec);
        // A new spec runs the whole switch; the same spec only recenters in the else branch at the
        // end.
        if (!mapSpec.equals(this.currentMapSpec)){
            if (noGui){
                if (logoLayer.animation != null){
                    // Only a scale change of more than 1.3 or less than 0.7 is animated: a ratio
                    // of 1.5 freezes a snapshot and zooms it, a ratio of 1.1 does not.
                    float logoScale = (float)currentMapSpec.scaleRatio(mapSpec);
                    if ((logoScale > 1.3F || logoScale < .7F) && !logoLayer.isShown() && !logoLayer.fixed){
                        TileSource src = tileSource;
                        boolean turning = heading != 0 && heading != 360;
                        int angle = 0;
                        if (navState.isFollowing() && turning)
                            angle = LocationRecorder.smoothAngle(30, heading, lastHeading);
                        BitmapImage img = src.renderSnapshot(1, angle, true, logoLayer.animation.bounds, false);
                        if (img != null){
                            src.frozen = true;
                            logoLayer.fixed = true;
                            logoLayer.scheduleAction(repaintTask);
                            logoLayer.zoomTo(img, 1.0F, logoScale);
                            logoLayer.setShown(true);
                            gfxLayer= img;
                        }
                        else {logoLayer.setActive(true);
                            logoLayer.setBusy(false); repaint();}
                    }
                }
            }
            else{ scrollOffsets = null;
                gpsFix = false;
                navState.mapChanged(noGui);
            }
            // Keeps location updates out until the new spec is in place.
            this.updating = true;
            // reset's second argument hides the route layer; it stays shown only when the route
            // target lies in the new spec.
            if (!mapHidden){
                if (this.routeLayer != null){
                    TrackPoint target = routeLayer.getTarget();
                    if (target != null && mapSpec.contains(target))
                        reset(noGui, false);
                    else reset(noGui, true);
                }
                else reset(noGui, true);
            }
            this.currentMapSpec = mapSpec;

            if (layer != null) this.currentLayer = layer;
            // reset cleared the fix; a switch between levels of the same map gives it back.
            if (isLayerSwitch)gpsFix = oldGpsFix;
            MapInfo info = mapSpec.getInfo();
            LayeredMap layeredMap = null;

            if (this.currentLayer instanceof LayeredMap){
                layeredMap = (LayeredMap)currentLayer;
                logoLayer.setText("l_map.png", info.name + " " + layeredMap.getLabel());
            }
            else{
                logoLayer.setText("l_map.png", info.name);
            } if (gfxLayer == null){logoLayer.setShown(true); repaint();}
            TileSource src =  tileSource;
            // The first switch builds the tile source and every overlay, then applies a track
            // chosen earlier; later switches keep them and only set the map, with the current
            // orientation while following and 0 otherwise.
            if (src == null){
                src = createTileSource(mapSpec);
                this.tileSource = src;
                this.routeLayer = new RouteLayer(this, src, Units.routeStyle);
                this.trackOverlay = new TrackOverlay(src, Units.trackStyle);
                updateAutoTrack();
                pathLayer = new PathLayer();
                // a track chosen before the first map shows on it
                showTrack(shownTrack);
            }
            else if (isFollowing()){
                this.tileSource.setMap(mapSpec, LocationRecorder.getOrientation(), center);
            }
            else this.tileSource.setMap(mapSpec, 0, center);
            if (layerRef instanceof LayeredMap) this.tileSource.setLayeredMap((LayeredMap)layerRef);
            if(!noGui){
                this.tileSource.setVisible(true);
                callbacks.setAutoFollow(true);
            }
            // Placement order: the given center if it lies inside the spec and the image, then
            // lastTile under the same test, else the image middle, for example 1000,500 for a 2000
            // by 1000 image. An empty source is placed at 0,0.
            if(!src.isEmpty()){
                boolean moved = center != null && mapSpec.contains(center);
                if (moved){
                    int[] ofst = mapSpec.toPixel(center);
                    if (ofst[0] < mapSpec.imageWidth && ofst[1] < mapSpec.imageHeight){
                        boolean disabled = this.logoLayer.isShown() && noGui;
                        moveTileSource(src, ofst[0], ofst[1], disabled, center);
                        this.lastTile = center;
                    }
                    else moveTileSource(src, mapSpec.imageWidth/2, mapSpec.imageHeight/2, false, null);
                }
                else if (lastTile != null && mapSpec.contains(lastTile)){
                    int[] ofst = mapSpec.toPixel(lastTile);
                    if (ofst[0] < mapSpec.imageWidth && ofst[1] < mapSpec.imageHeight)
                        moveTileSource(src, ofst[0], ofst[1], false, this.lastTile);
                    else
                        moveTileSource(src, mapSpec.imageWidth/2, mapSpec.imageHeight/2, false, null);
                }
                else moveTileSource(src, mapSpec.imageWidth/2, mapSpec.imageHeight/2, false, null);
                this.logoLayer.setBusy(false);
                this.logoLayer.setShown(false);
                this.mapHidden = false;
                // Callers pass 1 here, so a switch starts at zoom 1.
                setZoom(oldMode);}
            else{
                logoLayer.setBusy(false);
                this.logoLayer.setShown(false);
                moveTileSource(src, 0, 0, false, null);
                mapHidden = false;
            }
            // Runs after placement so the overlays get the new spec before the repaint.
            applyMapSpec(currentMapSpec);
            src.frozen = false;
            repaint();
            this.updating = false;
            // Freed before the callbacks so they can start the next switch.
            swapBusyFlag(false);
            if (!noGui){
                logoLayer.setActive(false);
                getLayerOffsets();
            }
            if (layeredMap != null){
                // Levels left above the current one: 5 levels at level 2 give 5 - 2 - 1 = 2.
                int count = layeredMap.getLevelCount() - layeredMap.getLevel() - 1;
                callbacks.setDetail(count);
                callbacks.setMap(this, noGui);
            }
            // Built once, from the first map that findMaps returns for 131 and that has a spec.
            if (routeHelper == null){
                MapSource[] maps = LayeredMap.findMaps(131);
                if (maps != null && maps.length > 0 && maps[0].getMapSpec() != null){
                    routeHelper = new RouteHelper(maps[0].getMapSpec());
                }
            }
            MapTask.resetIdle();
            return true;
        }
        else{
            // Same spec: only recenters when the center lies inside it, and the busy flag is freed
            // as in the other path.
            if (center != null && mapSpec.contains(center)){
                pathLayer.refresh();
                tileSource.centerOn(center);
            }logoLayer.setShown(false);
            this.logoLayer.setBusy(false);
            swapBusyFlag(false);
            MapTask.resetIdle();
            return false;
        }
        } catch (Throwable e) {
            this.updating = false;
            swapBusyFlag(false);
            throw e;
        }
    }
    /**
     * Hides the route layer while its track is reloaded for the new spec, then restores its
     * visibility. A selected track whose first point lies in the map and is described as
     * "Zielpunkt", in any case, becomes the target. pathLayer exists here because applyLayer
     * creates it before calling this.
     */
    private void applyMapSpec(MapView3 map) {
        currentMapSpec = map;
        if (routeLayer != null && routeLayer.getRouteTrack() != null){
            boolean visible = routeLayer.isVisible();
            routeLayer.setVisible(false);
            selectPointInternal(routeLayer.getRouteTrack(), true, false);
            routeLayer.setVisible(visible);
        }
        if (trackOverlay != null) trackOverlay.setMapSpec(map);
        if (pathLayer != null) pathLayer.setMapSpec(map);
        if (routeLayer != null && routeLayer.selectedTrack != null){
            TrackPoint t = routeLayer.selectedTrack.getTrackPoint(0);
            if (t != null && map.contains(t) && t.getDescription().equalsIgnoreCase("Zielpunkt")){
                setTargetPoint(t, true);
            }
        }
        this.pathLayer.refresh();
    }
    @Override
    public MapView3 getMapView(){
        return currentMapSpec;
    }
    @Override
    public MapSource getCurrentTarget(){
        return currentLayer;
    }
    @Override
    public MapSource getNextTarget(){
        return getCurrentTarget();
    }
    @Override
    public void reset(){ stopMap(true);}
    @Override
    public void stopMap(boolean layerChange){
        this.reset(false, layerChange);
        if (animation != null){
            animation.cancel();
            animation = null;
        }
        this.updating = false;
    }
    /**
     * Hides the map first so new location updates are refused, then waits up to 40 times 100 ms
     * for a running one; wait releases the monitor so the update's finally block can enter and
     * notify. When the wait runs out, the counter is forced to 0 and an error logged. rotating
     * true keeps the layer, fix and logo.
     */
    public synchronized void reset(boolean rotating, boolean recording) {
        mapHidden = true;
        this.positionListener.lastPosition = null;
        int i = 40;
        // wait for running location updates, at most 40 * 100 ms
        while (syncCounter > 0)
            if (i-- > 0)
                try{
                    wait(100);
                }catch(InterruptedException x){}
            else break;
        if (i <= 0){
            syncCounter = 0;
            Logger.error("MapCanvas sync. Error!");
        }
        if (tileSource != null)
            tileSource.stop();
        currentMapSpec = null;

        navState.reset(rotating);
        if (!rotating){
            gpsFix = false;
            logoLayer.setText(null, null);
            logoLayer.setActive(true);
            logoLayer.setShown(true);
            if (tileSource != null) tileSource.setVisible(false);
            if (recording && routeLayer != null)
                routeLayer.setVisible(false);
            this.currentLayer = null;
            OpenTask.cancelAll();
        }
    }
    /**
     * trackOverlay must already exist; applyLayer creates it before the first call.
     */
    private void updateAutoTrack(){
        // 0: off, 1: off while only a route track is shown, otherwise on
        boolean enabled = false;
        try{
            switch(Properties.getInstance().getInt("auto track mode")){
            case 0:
                break;
            case 1:
                boolean hasTrack = trackOverlay != null && trackOverlay.getTrack() != null && !trackOverlay.getTrack().isEmpty();
                boolean hasRoute = routeLayer != null && routeLayer.getRouteTrack() != null;
                if (!hasTrack && hasRoute)
                    break;
                enabled = true;
                break;
            default:
                enabled = true;
                break;
            }
        }catch(Exception e){
            enabled = true;
        }trackOverlay.setVisible(enabled);
    }
    /**
     * Without a tile source nothing happens; while hidden only a null track clears the route
     * layer. Otherwise it waits for running location updates like reset, puts the track on the
     * route layer, and keeps updating set throughout.
     */
    protected void selectPointInternal(Track selected, boolean reload, boolean show) {
        if(tileSource != null)
            if (this.mapHidden){
                if (selected == null && routeLayer != null){
                    routeLayer.setTrack(null);
                    routeLayer.setVisible(false);
                }
            }else
            {updating = true;
                synchronized (this){
                    int i = 40;
                    // wait for running location updates, at most 40 * 100 ms
                    while (syncCounter > 0)
                        if (i-- > 0)
                            try{
                                wait(100);
                            }catch(InterruptedException x){}
                        else break;
                    if (i <= 0){
                        syncCounter = 0;
                        Logger.error("MapCanvas sync. Error!");
                    }
                }
                if (currentMapSpec != null && selected != null)
                    selected.setView(currentMapSpec);
                // A rejected track ends editing, and hides the route layer when it was being
                // edited or moved outside a reload.
                if (!routeLayer.setTrack(selected)){
                    if(!reload && (routeLayer.isEditing() || routeLayer.isMoving())){
                        routeLayer.setVisible(false);
                        if (!navState.isFollowing())
                            LocationRecorder.setTrackingMode(0);
                    }
                    routeLayer.setEditing(false);
                }
                else{
                    // A track with points that overlaps the current map is selected by a
                    // SelectTask on the executor, not on this thread.
                    if (currentMapSpec != null && selected != null && selected.getPointCount() > 0){
                        if (currentMapSpec.intersects(selected.getBounds()))
                            TaskExecutor.execute(new SelectTask(this, reload, selected, show));
                    }
                }
                // A track that is still recording sets the path layer mode to 0.
                if (selected != null && selected.isRecording()){
                    this.pathLayer.mode = 0;
                }AppContext2.getHost().getMainMenu().refresh();
                updating = false;
                updateAutoTrack();
            }}
    /**
     * Jumps the tile source to the pixel position; disabled is passed through.
     */
    private static void moveTileSource(TileSource source, int x, int y, boolean disabled, GeoPoint center) throws InterruptedException {

        source.jumpTo(x, y, disabled);
    }

    @Override
    public void onResize(){
        super.onResize();
        int w = getViewWidth();
        int h = getViewHeight();
        logoLayer.onResize(w, h);
        if (tileSource != null && !mapHidden){
            try{
                tileSource.resize(w, h);}
            catch(IllegalArgumentException x){
                reset();
                Dialogs.show("Display", "Die aktuelle Karte unterstützt nicht die Displayabmessungen!");
                throw x;
            }
        } else{BlinkState.setSize(w, h, null);
        }
        repaint();
    }

    /**
     * Ignored while touchActive is set; otherwise starts a rotation task from the given angle over
     * the angle between from and to.
     */
    public void startRotation(float from, float to, int target) {
        if (!touchActive){
            touchActive = true;
            long start = System.currentTimeMillis();
            float a = LocationRecorder.angleBetween((int)from, (int)to);
            applyPerspectiveTask(new RotationTask(this, 0, 0, 0,
                    0, 30, 600, 2, true, start, target, from, a));
        }
    }
    /**
     * The larger squared content component picks the direction: content 30, -50 gives 900 against
     * 2500, so vertical with flingY. Forty percent of that fling above 2 caps the result at 2
     * divided by zoom: flingY 10 gives 4, so 1 at zoom 2. A display wider than 600 clips at half
     * its width, 800 giving 400.
     */
    public void flingMove(float contentX, float contentY, float flingX, float flingY) {
        if (!panning){
            panning = true;
            boolean horizontal;
            pathLayer.setEnabled(false);
            if (contentX*contentX > contentY*contentY){
                horizontal = true;
            }
            else horizontal = false;
            float flingMag = (horizontal ? flingX: flingY) * .4F;
            float fovY = flingMag > 2.0F ? 2.0F / tileSource.getZoom() : .4F * (horizontal ? flingX: flingY) / tileSource.getZoom();
            int offsetX = tileSource.getOffsetX();
            int offsetY = tileSource.getOffsetY();
            int clipX = App.display.getWidth() > 600 ? App.display.getWidth() / 2 : App.display.getWidth();
            MapView3 startView = currentMapSpec;
            applyPerspectiveTask(new FlingMoveTask(this, 0, 0, 0, 0, 20, 600,
                    2, true, fovY, clipX, startView, horizontal, contentY, contentX, offsetX, offsetY));
        }
    }
    /**
     * Compares each axis separately, so the area is a square of side 2 * max - 1, not a circle.
     */
    private boolean isNear(int x, int y, int x2, int y2, int max){
        return Math.abs(x - x2) < max && Math.abs(y - y2) < max;
    }
    @Override
    public void moveBy(int dx, int dy){}
    @Override
    public boolean onKeyPressed(int keyCode) {
        if (mapHidden || this.routeLayer.isEditing() ||
        this.routeLayer.isMoving()){
            return false;
        }
        scrollByKey(keyCode, 750);
        return true;
    }
    @Override
    public void onPointerMove(int x, int y){
        navState.onPointerMove(x, y);
    }
    protected NavState navState;
    private NavState createNavState(){
        return new NavState(this);
    }
    protected TouchHandler touchHandler;
    @Override
    public boolean onPointerDown(int x, int y) {
        if (!mapHidden){
            if (panning){
                resetScroll();
            }
            dragging = false;
            panning = false;
            touchActive = false;
            if (touchHandler.isActive())
                touchHandler.pointerDown(x, y);
            if (tileSource.pointerDown(x, y)){
                if (routeLayer.isVisible() && routeLayer.isEditing()){
                    routeLayer.pointerDown(x, y);
                }
                return true;
            }
            return false;
        }
        else return false;
    }
    @Override
    public boolean onPointerUp(int x, int y){
        if (mapHidden)
            return false;
        MapTask.resetIdle();
        this.callbacks.onPositionChanged(getCenter());
        this.pathLayer.setEnabled(true);
        boolean pending = cancelAnimation();
        if (touchHandler.isActive() &&
            touchHandler.pointerUp(x, y)){
            repaint();
            return true;
        }
        if (!navState.isFollowing() &&
            (pending || pendingTap)){
            pendingTap = false;
            // A fling starts only when no animation was flung, the orientation is 0 and either
            // velocity exceeds 0.1.
            if (!pending && tileSource != null && LocationRecorder.getOrientation() == 0){
                float absX = Math.abs(getVelocityX()),
                    absY = Math.abs(getVelocityY());
                if (absX > .1F || absY > .1F)
                    flingMove(x - touchDown.x, y - touchDown.y, absX, absY);
            }
            return true;
        }
        if (routeLayer.isVisible() && routeLayer.isEditing()){
            routeLayer.pointerUp(x, y);
            repaint();
            return true;
        }
        else if (isNear(touchDown.x, touchDown.y, x, y, 40)){
            int altX = x, altY = y;
            // map the touch point into the rotated or mirrored display
            switch(LocationRecorder.getOrientation()){
                case 3:
                    altX = BlinkState.width - x;
                    altY = BlinkState.height - y;
                    break;
                case 5:
                    altY = altX = BlinkState.height - y;
                    break;
                case 6:
                    int temp = BlinkState.width - y;
                    altX = altY;
                    altY = temp;
            }
            // A hit on the track overlay, tested at the mapped point, activates it.
            if (trackOverlay.hitTest(altX, altY))
                trackOverlay.activate();
            else
                if (!navState.isFollowing() &&
                    currentMapSpec != null)
                    LocationRecorder.getOrientation();
            return true;
        }
        else
        {if (navState.isFollowing() &&
                !dragging)
            {savedMode = LocationRecorder.compassMode;
                setFollowPosition(false);
            }else
                tileSource.pointerUp(x, y);
            lastTouch[0] = x;
            lastTouch[1] = y; }
        return false;
    }
    @Override
    public boolean onDragStart(int x, int y, int startX, int startY){
        if (!mapHidden){
            dragging = true;
            boolean rPath = pathLayer.paintEnabled;
            boolean rRoute = routeLayer.paintEnabled;
            boolean rTracks = this.trackOverlay.paintEnabled;
            pathLayer.paintEnabled = false;
            routeLayer.paintEnabled = false;
            trackOverlay.paintEnabled = false;

            if (logoLayer != null){
                if (
                    logoLayer.isMoved(x, y, startX, startY) &&
                    !logoLayer.isShown()){
                    boolean turning = heading !=0 && heading != 360;
                    int angle = 0;
                    if (navState.isFollowing() && turning){
                        angle =  LocationRecorder.smoothAngle(30, heading, lastHeading);
                    }
                    BitmapImage img = tileSource.renderSnapshot(1, angle, false, logoLayer.animation.bounds, false);
                    if (logoLayer != null){
                        try{
                            logoLayer.fixed = true;
                            logoLayer.scheduleAction(repaintTask);
                            float[] offset = getLayerOffsets();
                            logoLayer.scale = getZoom();
                            logoLayer.level = getMode();
                            logoLayer.animateTo(img, offset);
                            logoLayer.setShown(true);
                            logoLayer.mousePressed(x, y, startX, startY);
                        } catch(Exception e){Logger.errorDialog("Fehler ", e);}
                    }
                }
            }
            pathLayer.paintEnabled = rPath;
            routeLayer.paintEnabled = rRoute;
            trackOverlay.paintEnabled = rTracks;
            return true;
        }
        else return false;
    }
    @Override
    public boolean onDrag(int x, int y, int startX, int startY){
        cancelAnimation();
        dragging = true;
        if (logoLayer.isShown()){
            logoLayer.mouseDragged(x, y, startX, startY);
            zoomInTo(logoLayer.level);
        }
        return !false;
    }
    /**
     * Registers the setting with the default true, then applies its current value at once through
     * append.
     */
    private void setupAutoPosition(){
        Properties.getInstance().register("auto position mode",
        "true", new PropertyEntry(2*8, 2, 2,
        "Auto-Position", "Wenn aktiv, wird nach 16 Sekunden ohne Benutzer-Interkation das Fadenkreuz aktiviert und die Karte mit der aktuellen Position mitgeführt.",
        PropertyEntry.BOOLEAN_LIMITER, this));
        this.append("auto position mode");
    }
    @Override
    public void append(String key) {
        if (key.equals("auto position mode"))
            autoPositionEnabled = Properties.getInstance().getBoolean
            ("auto position mode");
        this.navState.setAutoPosition(autoPositionEnabled);
    }
    @Override
    public boolean onDragEnd(int x, int y, int startX, int startY){
        if (mapHidden)
            return false;
        dragging = true;
        logoLayer.mouseReleased(x, y, startX, startY);
        return true;
    }
    @Override
    public boolean onPointerMoveTouch(int x2, int y2){
        if (mapHidden || navState.isFollowing())
            return false;
        if (touchHandler.isActive()){
            // the area selection's rectangle follows the finger; the map stays
            touchHandler.pointerUp(x2, y2);
            repaint();
            return true;
        }
        pathLayer.setEnabled(false);
        tileSource.pointerMove(x2, y2);
        if (routeLayer.isVisible() && routeLayer.isEditing()){
            routeLayer.pointerMove(x2, y2);
        }
        else if (2500 < MathUtil.distanceSquared(touchDown.x, touchDown.y, x2, y2)){
            if (animation != null){
                cancelAnimation();
            }
            pendingTap = true;
        }
        return false;
    }
    /**
     * paused without enable switches everything off: flags 2 and 64, the recorder, auto follow and
     * route mode. Not paused sets auto follow; enabling brings back a saved compass mode 1 with
     * flag 64, or else sets flag 2 when neither flag is set, and starts GPS.
     */
    private void applyFollowMode(boolean paused, boolean enable){
        if (!mapHidden){
            if (paused && !enable){
                StatusFlags.active.clear(2);
                StatusFlags.active.clear(64);
                LocationRecorder.setEnabled(false);
                callbacks.setAutoFollow(false);
                routeLayer.setMode(0);
                tileSource.resetView();
                callbacks.refreshMenu();
            }
            if (!paused){
                callbacks.setAutoFollow(enable);
                if (enable){
                    boolean hasRoute = StatusFlags.active.isSet(2);
                    boolean occupied = StatusFlags.active.isSet(64);
                    if (savedMode == 1){
                        LocationRecorder.setEnabled(true);
                        LocationRecorder.compassMode = savedMode;
                        savedMode = 0;
                        StatusFlags.active.clear(2);
                        StatusFlags.active.set(64);
                    }
                    else if (!hasRoute && !occupied)
                        StatusFlags.active.set(2);
                    AppContext2.getHost().startGps();
                    callbacks.refreshMenu();
                }
                pendingTap = true;
            }
            routeLayer.setFollowing(false);
        }
    }
    @Override
    public void setFollowPosition(boolean visible){
        navState.setFollowing(visible);
        rotationAngle = -1.0F;
    }
    @Override
    public void zoomIn(){
        int zoom = getZoom();
        if (zoom < 4 && this.currentLayer instanceof LayeredMap){
            LayeredMap currentLayer = (LayeredMap)this.currentLayer;
            currentLayer.getLevel();
            new OpenZoomMapTask(this, "Open Zoom Map", currentLayer, zoom).run();
        }
    }
    @Override
    public void zoomOut()throws InterruptedException{
        // Zoomed in: halves the zoom, for example 4 becomes 2. At zoom 1 the layer instead drops
        // to the next coarser level and is reloaded.
        if (getZoom() > 1){
            setZoom(getZoom()/2);
            repaint();
        }
        else{
            if (this.currentLayer instanceof LayeredMap){LayeredMap t = (LayeredMap)this.currentLayer;
                // The next coarser level is loaded as a non-user switch, which may animate with a
                // snapshot.
                t.setLevel(t.getLevel() - 1);
                MapView3 camera = t.getMapSpec();
                applyLayer(true, camera, getCenter(), 1);
                // the zoom's animation gives way to the level
                logoLayer.setActive(false);
                repaint();
            }
        }
    }
    @Override
    public void zoomInTo(int level){
        if (currentLayer instanceof LayeredMap){
                ((LayeredMap)currentLayer).getLevel();
                new ZoomTask(this, level).start();
            }
    }
    @Override
    public  Track getTrack() {
        return this.routeLayer == null ? null: routeLayer.selectedTrack;
    }
    @Override
    public void showTrack(Track track){
        this.shownTrack = track;
        if (currentMapSpec != null && trackOverlay != null){
            if (track != null)
                track.setView(currentMapSpec);
            trackOverlay.setTrack(track);
            trackOverlay.refresh();
        }
    }
    @Override
    public void onPaintEvent(Graphics g){
        if (isShown())
                paintMap(g);

    }
    @Override
    public void paintMap(Graphics g){
        try{
            boolean paintTrack = false;
            if (mapHidden || tileSource == null || logoLayer.fixed){
                logoLayer.paint(g);
            }
            else if (logoLayer.isShown()){
                logoLayer.paint(g);
                logoLayer.scheduleAction(repaintTask);
            }
            else{
                    TileSource source = this.tileSource;
                    int width = BlinkState.getViewWidth();
                    int height = BlinkState.getViewHeight();
                    LocationRecorder.getOrientation();
                    boolean semanticZoom = trackPainter.isActive();
                    int scale = getZoom();
                    boolean turning = heading != 0 && heading != 360;
                    Renderable canvas = g instanceof Renderable ?
                    (Renderable)g: null;
                    // The rotation wanted: smoothed against lastHeading while the track painter is
                    // active, or against 0 while turning.
                    int request = 0;
                    if (semanticZoom)
                        request = LocationRecorder.smoothAngle(30, heading, lastHeading);
                    else if (turning)
                        request = LocationRecorder.smoothAngle(30, heading, 0);
                    if (canvas != null){
                        // A zoom above 1, or turning without a fixed angle, turns bitmap filtering
                        // on; the first frame without either turns it off.
                        if (scale > 1 || (turning && this.rotationAngle == -1.0F)){
                            rotationActive = true;
                        }else if (rotationActive){
                            rotationActive = false;
                            canvas.setFilterBitmap(rotationActive);
                        }if (LocationRecorder.compassMode != 0 || turning){
                            // A fixed angle wins; otherwise a differing request starts a rotation
                            // task and the canvas turns by 360 minus the heading, so heading 90
                            // turns it by 270.
                            if (rotationAngle > -1.0F){
                                canvas.rotate(rotationAngle);
                                LocationRecorder.needsRotation = false;
                            }
                            else{
                                if (heading != request)
                                    startRotation(360 - heading, 360 - request, request);
                                if (turning){
                                    canvas.setFilterBitmap(rotationActive);
                                    canvas.rotate(360 - heading);
                                    LocationRecorder.needsRotation = false;
                                }
                            }
                        }
                        // Only the tiles are scaled; the scale is undone right after them so the
                        // overlays draw at their own size.
                        if (scale > 1){
                            canvas.setFilterBitmap(rotationActive);
                            canvas.scale(scale);

                        }
                    }

                    // the perspective view tilts the map and what is drawn on it
                    boolean tilted = App.perspectiveMode;
                    if (tilted) {
                        GraphicsHelper.setViewport(width, height, 0);
                        GraphicsHelper.applyPerspective(g);
                    }
                    boolean isPhantom = App.clipDisplay &&
                        this.getZoom() == 1;
                    if (isPhantom)
                        GraphicsHelper.beginClip(g);

                        if (!source.paint(g)){
                            if (this.logoLayer.animation != null)
                                logoLayer.animation.paint(g);
                            if (isPhantom)
                                GraphicsHelper.endClip(g);
                        }
                        if (canvas != null && scale > 1){
                            canvas.scale(1.0F/scale);

                        }
                        // Layers follow in this order: route, tracks, path (not while editing),
                        // route overlay, track painter, target message, area selection, source
                        // overlay.
                        if (source.isReady()){
                            boolean routeVisible = routeLayer.isVisible();
                            boolean routePainted = false;
                            if (routeVisible)
                                routePainted = routeLayer.paint(g, false, width, height);
                            else{
                                lastHeading = -1;
                            }
                            if (trackOverlay != null && trackOverlay.isVisible()){
                                if (semanticZoom)
                                    trackOverlay.paintRotated(g, false, width, height);
                                else trackOverlay.paint(g, width, height);
                            }
                            if (pathLayer != null && pathLayer.isVisible()
                                && !routeLayer.isEditing())
                                pathLayer.paint(g, width, height);
                            if (routePainted){
                                routeLayer.paintOverlay(g);
                                // lastHeading takes the route direction only when turnSteps agrees
                                // with the route: direction 300 gives (300 + 90) % 360 = 30.
                                if (turnSteps >= 0){
                                    if (!routeLayer.reversed){
                                        lastHeading = (routeLayer.direction + 90) % 360;
                                    }
                                }
                                else if (routeLayer.reversed){
                                    lastHeading = (routeLayer.direction + 90) % 360;
                                }
                                if (!routeLayer.hidesTrack){
                                    paintTrack = semanticZoom;
                                }
                            }else{
                                lastHeading = -1;
                                paintTrack = semanticZoom;
                            }

                            if (paintTrack){
                                TrackRenderer painter = this.trackPainter;
                                if (routeVisible && routePainted)
                                    painter.paintSelected(g);
                                else painter.paint(g);
                            }
                            if(targetPoint != null){
                                // The distance is cut to an int, divided by 10 in integer
                                // arithmetic, then by 100.0: 12345 becomes 1234, then 12.34.
                                String rd = "Zielpunkt in " + String.valueOf((int) targetPoint.distanceTo(getCenter()) / 10 / 100.0) + "km";
                                this.callbacks.showMessage(rd, 1);

                            }
                            if (this.touchHandler.isActive()){
                                touchHandler.paint(g);
                            }
                            source.paintOverlay(g);
                            if (isPhantom)
                                GraphicsHelper.endClip(g);
                            BlinkState.dirty = true;
                        }
                        else if (isPhantom)
                            GraphicsHelper.endClip(g);
                    if (tilted)
                        GraphicsHelper.restoreTransform(g);
                }
            }catch(Throwable x){
                x.printStackTrace();
                Logger.error("0061 Map paint failed!", x);
            }
    }
    @Override
    public boolean onKeyUp(int keyCode) {
        cancelAnimation();
        return true;
    }
    @Override
    public boolean onKeyDown(int keyCode) {
        boolean result = true;
        if (tileSource == null)
            result = false;
        else {
            if (tileSource.isBusy() || busyFlag)
                return result;
            int action = this.getGameAction(keyCode);
            navState.onKey(action, keyCode);
            if (action == 8){
                if (isEditing()){
                    routeLayer.handleKey(action, keyCode);
                }
                else result = hasPendingTouch();
            }
            else{ int cmd = tileSource.handleKey(action, keyCode);
                if (cmd > 0)
                    callbacks.onPositionChanged(getCenter());
                if (cmd < 0)
                    result = false;
            }
        }return result;
    }
    @Override
    public boolean hasPendingTouch() {
        return pathLayer != null && pathLayer.isVisible() ?
            pathLayer.activate(): false;
    }
    @Override
    public int getZoom() {
        return tileSource != null ? tileSource.getZoom(): 1;
    }
    @Override
    public void setZoom(int zoom){
        this.callbacks.setScale(zoom);
        // the layers come with the first map; the start joins the tools before there is one
        if (tileSource == null) return;
        tileSource.setZoom(zoom);
        routeLayer.setZoom(zoom);
        trackOverlay.setZoom(zoom);
        pathLayer.setZoom(zoom);
        navState.setZoom(zoom);
        touchHandler.setZoom(zoom);
    }
    protected float[] scrollOffsets;
    /**
     * Null unless a layered map and a spec are current.
     */
    public float[] getLayerOffsets(){
        if (currentLayer instanceof LayeredMap && currentMapSpec != null){
            return  ((LayeredMap)currentLayer).getOffsets(currentMapSpec);
        }else return null;
    }
    @Override
    public void startRecording(){
        if (!mapHidden){
            mapHidden = true;
            reset();
            repaint();
        }
        if (animation != null){
            animation.cancel();
            animation = null;
        }   }
    @Override
    public void finalize() throws Throwable{
        super.finalize();
        // Stops the map and its animation when the object is finalized.
        startRecording();
    }
    @Override
    public int getLayerType() {
        return 1;
    }
    @Override
    public String toString(){
        return "MapLayer2D " + mapName;
    }

    /** The map screen shows the app's title again, which a form's title replaced. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ((android.app.Activity) getContext()).setTitle(getContext().getApplicationInfo().loadLabel(getContext().getPackageManager()));
    }

    /**
     * The cast to T is unchecked and erased, so the throwable leaves as it is, checked or not. It
     * never returns; the return type only lets callers write throw sneakyThrow(e).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Integer keys to Integer values for getOption and setOption.
     */
    private final java.util.Hashtable options = new java.util.Hashtable();

    /** The altitudes of a position: none without an elevation model. */
    @Override
    public PointLookup getPointLookup() {
        return null;
    }

    @Override
    public boolean isEnabled() {
        return !mapHidden;
    }

    @Override
    public boolean isInitialized() {
        return tileSource != null;
    }

    @Override
    public boolean isMoving() {
        return routeLayer != null && routeLayer.isMoving();
    }

    @Override
    public boolean isLoading() {
        return busyFlag;
    }

    /** Option 1000 is the map mode, 1 the relief shown; 0 when not set. */
    @Override
    public int getOption(int key) {
        // A key never set gives 0.
        Object v = options.get(new Integer(key));
        return v != null ? ((Integer) v).intValue() : 0;
    }

    @Override
    public void setOption(int key, int value) {
        options.put(new Integer(key), new Integer(value));
        repaint();
    }

    /** Opens the level of the map. */
    @Override
    public void select(int level) {
        zoomInTo(level);
    }

    /** Turning the map with the heading on or off. */
    @Override
    public void setAutoRotate(boolean enabled) {
        LocationRecorder.setEnabled(enabled);
    }

    @Override
    public void setDirection(int direction) {
        heading = direction;
        repaint();
    }

    /** A map source shown opens as the map. */
    @Override
    public void addElement(MapElement element, boolean visible) {
        if (visible && element instanceof MapSource) {
            // loadLayer may throw unchecked; nothing here catches it.
            loadLayer((MapSource) element, getCenter(), false);
        }
    }

    /** Starts or ends the area selection. */
    @Override
    public void setGuidance(boolean active) {
        // Like setRouting, it only acts at zoom 1.
        setRouting(active);
    }

    /** No elevation model: the position's own altitude, of quality 0. */
    @Override
    public int[] sample(GeoPoint p) {
        // The altitude is cut to an int.
        return new int[]{(int) p.getAltitude(), 0};
    }
}
