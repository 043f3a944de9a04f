package unnamed;

class ShowMapTask extends BackgroundTask {
	final LocationLoadListener callback;
	final MapSource track;
	ShowMapTask(LocationLoadListener callback, MapSource track) {
		super();
		this.callback = callback;
		this.track = track;
	}
	@Override
	public void doWork() {
		if (track instanceof LayeredMap) {
			((LayeredMap)track).setPosition(callback.location);
		}
		callback.owner.rootScreen.openResult(track, callback.location);
	}
	
	@Override
	public void onFinished() {
		// Clears the layout showWaiting may have set. The dialog closes only on success.
		callback.owner.resultList.setLayout((Layout)null);
		if (error == null) {
			callback.owner.rootScreen.hide();
		} else {
			Logger.errorDialog("ERR:", error);
		}
	}

}
