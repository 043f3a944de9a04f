/*
 * Closes the current map in the background and then leaves the map list, whether or not closing
 * succeeded.
 */
package unnamed;

class MapsTaskCallback extends BackgroundTask {
    final MapListView owner;

    MapsTaskCallback(final MapListView owner) {
        this.owner = owner;
    }

    @Override
    public void doWork() {
        this.owner.closeMap();
    }

    @Override
    public void onFinished() {
        this.owner.leaveList();
    }
}
