package unnamed;

/**
 * The map screen's tools over the map, as the map view and the program drive them.
 */
public interface UiController {
    void setMap(NavigationView view, boolean noGui);

    void onPositionChanged(GeoPoint center);

    /** The number of finer levels of the map. */
    void setDetail(int levels);

    /** The area selection on or off. */
    void setMenuActive(boolean active);

    void setScale(float scale);

    boolean isGpsActive();

    void showMessage(String message, int line);

    void showMessage(String message, int line, boolean layOutNow);

    String[] getMessages(int line);

    void onLoadProgress(int percent);

    void setGpsEnabled(boolean enabled);

    /**
     * TrackManager passes 1 while a track profile shows, else 0.
     */
    void setTrackState(int state);

    void setRoute(RouteSegment[] segments, String name, boolean useOriginal);

    void resetInput();

    int getZoomLevel();

    int getOrientation();

    /** Following the position on or off. */
    void setAutoFollow(boolean follow);

    void refreshMenu();
}
