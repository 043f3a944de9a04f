/*
 * Handles the answer to the question about unused online maps: it shows the map list again and
 * starts a full reload with the loading view, clearing unused online data only on yes.
 */
package unnamed;

class DeleteUnusedListener implements CommandListener {
    final MapListView owner;

    DeleteUnusedListener(final MapListView owner) {
        this.owner = owner;
    }

    @Override
    public void commandAction(Command c, Screen s) {
        App.getDisplay().setCurrent(this.owner.self);
        if (c == Dialogs.yesCommand) {
            this.owner.loadMaps(true, true, true, true);
        } else {
            this.owner.loadMaps(true, true, true, false);
        }
    }
}
