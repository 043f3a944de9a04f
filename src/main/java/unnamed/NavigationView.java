/*
 * Contract of the map view that the map screen drives, extending Event and LocationListener. It
 * covers recording, zoom, options, position following, routing and guidance, tracks, map targets
 * and painting. Callers in this code reach it through the screen's mapView field, and several of
 * them check that field for null first.
 */
package unnamed;

public abstract interface NavigationView extends Event, LocationListener {

    public abstract void startRecording();

    public abstract void reset();

    public abstract void stop();

    public abstract int getMode();

    /**
     * The only method here declared to throw InterruptedException, so callers must catch it or
     * pass it on.
     */
    public abstract void zoomOut() throws InterruptedException;

    public abstract void zoomIn();

    public abstract boolean isPaused();

    public abstract void select(int index);

    public abstract int getOption(int key);

    public abstract void setDirection(int direction);

    /**
     * Callers here use key 1 and key 1000. For key 1000 the value is the screen's mode: 0, 1 or 2.
     */
    public abstract void setOption(int key, int value);

    public abstract void setAutoRotate(boolean enabled);

    public abstract void moveBy(int dx, int dy);

    public abstract boolean isRecording();

    public abstract void setFollowPosition(boolean follow);

    public abstract boolean isFollowing();

    public abstract boolean hasPosition();

    public abstract void setRouting(boolean active);

    public abstract void setGuidance(boolean active);

    public abstract boolean isEnabled();

    public abstract boolean isMoving();

    public abstract int getZoom();

    public abstract boolean isInitialized();

    public abstract Track getTrack();

    /**
     * Callers check the result for null and for isValid() before they send a position.
     */
    public abstract GeoPoint getCenter();

    /**
     * Callers here check the result for null before every lookup.
     */
    public abstract PointLookup getPointLookup();

    public abstract void refresh();

    public abstract void addElement(MapElement element, boolean visible);

    /**
     * Receives the region bounds and zoom level forwarded by the renderer relay.
     */
    public abstract void onRegionChanged(int left, int top, int right, int bottom, int zoom);

    public abstract void addTrack(Track track);

    public abstract void removeTrack(Track track);

    public abstract void showTrack(Track track);

    public abstract MapSource getCurrentTarget();

    public abstract MapSource getNextTarget();

    public abstract boolean updateTargets(MapSource current, MapSource next, GeoPoint position);

    public abstract MapSource[] getTargets();

    public abstract void setMapMode(MapMode mode, GeoPoint position);

    public abstract MapView3 getMapView();

    public abstract boolean hasRoute();

    public abstract GeoPoint[] getRoutes();

    public abstract boolean isMapReady();

    public abstract boolean isLoading();

    /** The area selection is being edited. */
    public abstract boolean isEditing();

    public abstract void redraw();

    public abstract void setZoom(int zoom);

    public abstract void setTargetPoint(TrackPoint point, boolean setZoom);

    public abstract void clearRoute(boolean confirm);

    public abstract void zoomInTo(int level);

    public abstract boolean hasPendingTouch();

    public abstract RouteHelper getRouteData();

    public abstract int[] projectPoint(GeoPoint p);

    public abstract void stopMap(boolean layerChange);

    public abstract int getLayerInfo(int key);

    public abstract int getLayerType();

    public abstract void onPointerMove(int x, int y);

    public abstract void paintMap(Graphics g);
}
