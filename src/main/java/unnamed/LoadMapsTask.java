/*
 * Rescans the maps for the owner and afterwards either restores the list or leaves it. doWork
 * either does a full pass or a light scan with flag value 7. The full pass prepares storage, scans
 * with flag value 39, fetches groups, optionally clears unused online data and reopens the current
 * map. The light scan fetches groups only if none are known. onFinished ends the busy state and
 * rebuilds the list when asked, and bad descriptors reported into the buffer become the task
 * error.
 */
package unnamed;

class LoadMapsTask extends BackgroundTask {
    final MapListView owner;
    final boolean fullReload;
    final boolean clearNetCache;
    final boolean keepLoading;
    final boolean reselectOnFinish;

    LoadMapsTask(final MapListView owner, final boolean fullReload,
        final boolean clearNetCache, final boolean keepLoading,
        final boolean reselectOnFinish) {
        this.owner = owner;
        this.fullReload = fullReload;
        this.clearNetCache = clearNetCache;
        this.keepLoading = keepLoading;
        this.reselectOnFinish = reselectOnFinish;
    }

    @Override
    public void doWork() {
        StringBuffer sb = new StringBuffer();
        // With device flag 1 set, a requested full reload takes the light path instead.
        if (this.fullReload && !DeviceInfo.getInstance().hasFlag(1)) {
            MapStorage.prepare();
            this.owner.maps = LayeredMap.loadMaps(39, sb);
            String serializedGroups = NetClient.getInstance().fetchGroups(this.fullReload);
            this.owner.parseGroups(serializedGroups);
            if (this.clearNetCache) {
                ViewGroup.clearUnused();
            }
            // Has to follow the new maps assignment, because the current map is looked up by name
            // in that array.
            this.owner.reopenMap(this.owner.maps);
        } else {
            this.owner.maps = LayeredMap.loadMaps(7, sb);
            // Groups already parsed from the stored setting are kept, so the net fetch happens
            // only when the table is missing or empty.
            if (this.owner.mapGroups == null || this.owner.mapGroups.size() == 0) {
                String serializedGroups = NetClient.getInstance().fetchGroups(this.fullReload);
                this.owner.parseGroups(serializedGroups);
            }
        }
        if (sb.length() > 0) {
            this.error =
                new Exception("Fehlerhafte(r) Mapdescriptor(en) gefunden! "
                    + sb.toString());
        }
    }

    @Override
    public void onFinished() {
        this.owner.loadFailed = App.isProgressCancelled();
        // keepLoading is the initGui of loadMaps: with the in-list waiting view only the loading
        // layout is dropped, otherwise the global busy state set there is cleared.
        if (!this.keepLoading) {
            App.setBusy(false);
        } else {
            this.owner.self.setLayout((Layout) null);
        }
        if (this.error == null) {
            if (this.reselectOnFinish) {
                this.owner.self.endLoading(true);
            }
        } else {
            this.owner.leaveList();
            Logger.error(this.error.toString());
        }
        // A cancelled load is logged even when no error was set.
        if (this.owner.loadFailed) {
            Logger.error("Karten konnte nicht geladen werden, abgebrochen!", this.error);
        }
    }
}
