/*
 * Lists the known group names and, once one is picked, assigns the map named by the stored row to
 * that group, then rebuilds the owner's list and shows it again.
 */
package unnamed;

class AddToGroupDialog extends SelectionDialog {
    final MapListView owner;
    final int groupIndex;

    AddToGroupDialog(final MapListView owner, final PointList allGroups, final int groupIndex) {
        super(allGroups);
        this.owner = owner;
        this.groupIndex = groupIndex;
    }

    @Override
    public void hide() {
        App.getDisplay().setCurrent(this.owner.self);
    }

    @Override
    public void onSelected(String selectedGroup) {
        this.owner.addToGroup(selectedGroup, this.owner.getString(this.groupIndex));
        this.owner.self.endLoading(true);
    }
}
