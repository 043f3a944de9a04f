/*
 * Runs the callback's locate step for one point against the owner's current map in the background,
 * then reports the outcome.
 */
package unnamed;

class OpenTrackTask extends BackgroundTask {
	final LocationSearch owner;
	final LocateCallback callback;
	final GeoPoint location;
	
	OpenTrackTask(LocationSearch owner,
			LocateCallback callback, GeoPoint location)
	{
		super();
		this.owner = owner;
		this.callback = callback;
		this.location = location;
	}
	@Override
	public void doWork() {
		callback.locate(location, owner.getCurrentMap());
	}
	@Override
	public void onFinished() {
		// Success goes to the callback; a failure only shows a dialog.
		if (error == null) {
			callback.onSuccess();
		} else {
			Logger.errorDialog("0096 Open track failed!", error);
		}
	}
}
