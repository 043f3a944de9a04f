package unnamed;

/**
 * Callback if a location is selected from search result. Load sublayers
 * of location and call {@link LocationSearch#openResult(MapSource, GeoPoint)}.
 */
class LocationLoadListener extends LocateCallback {
	final LocationSearch owner;
	
	final GeoPoint location; 
	LocationLoadListener(LocationSearch owner, GeoPoint location) {
		super();
		this.owner = owner;
		this.location = location;
	}

	@Override
	public void onResult(int index, MapSource layer) {
		if (layer != null) {
			// Select location.
			owner.rootScreen.showWaiting();
			TaskExecutor.execute(new ShowMapTask(this, layer));
		} else {
			onNoResult();
		}
	}

	public void onNoResult() {
		owner.rootScreen.showScreen();
	}
}
