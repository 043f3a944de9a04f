/*
 * Deletes the directory that holds one map in the background, rescans the maps and stores the new
 * maps hash, so the next loadMapsForMode sees no change. Bad descriptors found during the rescan
 * become the task error, which onFinished logs.
 */
package unnamed;

class DeleteMapTask extends BackgroundTask {
    final MapListView owner;
    final MapSource map;

    DeleteMapTask(final MapListView owner, final MapSource map) {
        this.owner = owner;
        this.map = map;
    }

    @Override
    public void doWork() {
        String mapName = this.map.getPath(false);
        // Only a path with a slash is handled: for "a/b/m.map" the prefix "a/b/" is deleted.
        int pos = mapName.lastIndexOf('/');
        if (pos != -1) {
            StringBuffer sb = new StringBuffer();
            // Holding the list's lock keeps the synchronized endLoading from rebuilding rows while
            // maps is being replaced.
            synchronized (this.owner.self)
            {
                ExportTask.deleteDirectory(mapName.substring(0, pos + 1), true);
                this.owner.maps = LayeredMap.loadMaps(7, sb);
                Properties.getInstance().set("maps_hash",
                    "" + LayeredMap.computeHash());
            }
            if (sb.length() > 0) {
                this.error =
                    new Exception("Fehlerhafte(r) Mapdescriptor(en) gefunden! "
                        + sb.toString());
            }
        }
    }

    @Override
    public void onFinished() {
        if (this.error != null) {
            Logger.error("0034 Delete file failed!", this.error);
        }
    }
}
