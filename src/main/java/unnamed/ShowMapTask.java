/*
 * Opens the chosen map at the selected location in the background, first moving a layered map to
 * that point, then hides the search screen once that succeeds.
 */
package unnamed;

class ShowMapTask extends BackgroundTask {
	final LocationLoadListener callback;
	final MapSource map;
	ShowMapTask(LocationLoadListener callback, MapSource map) {
		super();
		this.callback = callback;
		this.map = map;
	}
	@Override
	public void doWork() {
		if (map instanceof LayeredMap) {
			((LayeredMap)map).setPosition(callback.location);
		}
		callback.owner.rootScreen.openResult(map, callback.location);
	}
	
	@Override
	public void onFinished() {
		callback.owner.resultList.setLayout((Layout)null);
		if (error == null) {
			callback.owner.rootScreen.hide();
		} else {
			Logger.errorDialog("ERR:", error);
		}
	}

}
