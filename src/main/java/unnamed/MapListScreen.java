package unnamed;

/**
 * The host's map list: it opens and closes the maps on the map screen and returns there.
 */
public class MapListScreen extends MapListView implements ChoiceProvider {
    public MapListScreen(GameHost host) {
        super(host, null);
    }

    @Override
    public void openMap(MapSource map) {
        AppContext2.getHost().openMap(map, null, false);
    }

    @Override
    public MapSource getCurrentMap() {
        return App.session.mainScreen.getCurrentTarget();
    }

    @Override
    public boolean canDeleteCurrentMap() {
        // The open map can never be deleted from this list.
        return false;
    }

    @Override
    public void closeMap() {
        AppContext2.getHost().releaseMap();
    }

    @Override
    public void leaveList() {
        App.getDisplay().setCurrent(App.session.mainScreen);
    }

    @Override
    public void onPreloadMapOpened() {
        // Leaves the list first, then turns on guidance on the map screen.
        leaveList();
        // the area to load is chosen on the map
        App.session.mainScreen.setGuidance(true);
    }
}
