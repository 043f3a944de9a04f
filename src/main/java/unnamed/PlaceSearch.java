package unnamed;

/**
 * The host's place search "Ortsuche": a place found opens on the map screen.
 */
public class PlaceSearch extends LocationSearch {
    @Override
    public void hide() {
        App.getDisplay().setCurrent(App.session.gui);
    }

    /** Opens the map at the position: the given one, else the map open now. */
    @Override
    public boolean openResult(MapSource map, GeoPoint position) {
        MapSource target = map != null ? map : getCurrentMap();
        // False when there is no map to open.
        return target != null && AppContext2.getHost().openMap(target, position, false);
    }

    @Override
    public MapSource getCurrentMap() {
        // App.session.mainScreen must exist when this is called.
        return App.session.mainScreen.getCurrentTarget();
    }
}
