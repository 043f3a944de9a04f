package unnamed;

class OpenTrackTask extends BackgroundTask {
	final LocationSearch owner;
	final LocationCallback callback;
	final GeoPoint location;
	
	OpenTrackTask(LocationSearch owner,
			LocationCallback callback, GeoPoint location)
	{
		super();
		this.owner = owner;
		this.callback = callback;
		this.location = location;
	}
	@Override
	public void doWork() {
		// Loading runs in the background against the current map source. complete() runs on
		// finish, and only without error.
		callback.load(location, owner.getDisplay());
	}
	@Override
	public void onFinished() {
		if (error == null) {
			callback.complete();
		} else {
			Logger.errorDialog("0096 Open track failed!", error);
		}
	}
}
