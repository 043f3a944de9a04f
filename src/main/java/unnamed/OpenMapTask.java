/*
 * Opens a map for preloading in the background; on success the subclass hook onPreloadMapOpened
 * runs, and otherwise the list is left and the error logged.
 */
package unnamed;

class OpenMapTask extends BackgroundTask {
    final MapListView owner;
    final MapSource map;

    OpenMapTask(final MapListView owner, final MapSource map) {
        this.owner = owner;
        this.map = map;
    }

    @Override
    public void doWork() {
        this.owner.openMap(this.map);
    }

    @Override
    public void onFinished() {
        if (error == null) {
            this.owner.onPreloadMapOpened();
        } else {
            this.owner.leaveList();
            Logger.error("Karten konnte nicht ge\u00f6ffnet werden", this.error);
        }
    }
}
