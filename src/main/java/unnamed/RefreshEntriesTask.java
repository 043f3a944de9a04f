/*
 * Updates the list's row icons to show which maps contain the owner's filter point and which map
 * is current. When grouping is on, each group row is marked selectable if any of its maps is. Rows
 * are found by their text, so names are rebuilt to match what populateMenu wrote. The selection
 * index from before the updates is applied again at the end.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

class RefreshEntriesTask implements Runnable {
    final MapListView owner;
    final boolean groupingEnabled;

    RefreshEntriesTask(final MapListView owner, final boolean groupingEnabled) {
        this.owner = owner;
        this.groupingEnabled = groupingEnabled;
    }

    @Override
    public void run() {
        if (this.owner.maps != null) {
            MapListView list = this.owner.self;
            // Created only when grouping, so the group pass below runs only in choice mode.
            Hashtable groupsWithSelectableMaps = null;
            if (groupingEnabled) {
                groupsWithSelectableMaps = new Hashtable();
            }
            int selected = this.owner.getSelectedIndex();
            // A map's row is found by its shown name, as group rows may come before it.
            for (int i = 0; i < this.owner.maps.length; i++) {
                MapSource map = this.owner.maps[i];
                boolean isCurrent = map.equals(this.owner.getCurrentMap());
                // With no filter point, no map counts as selectable.
                boolean isSelectable =
                    this.owner.filter != null ? map.contains(this.owner.filter)
                        : false;
                String mapName = map.name;
                // Row names are rebuilt as populateMenu wrote them: the Österreich suffix for maps
                // with flag bit 8, and in flat mode the "net." prefix for those maps and for 3D
                // maps.
                if ((map.flags & 8) != 0) {
                    if (map.name.equalsIgnoreCase("Österreich")) {
                        mapName = map.name + "/Südtirol";
                    }
                    if (!groupingEnabled) {
                        mapName = "net." + mapName;
                    }
                } else if (map.is3D()) {
                    if (!groupingEnabled) {
                        mapName = "net." + mapName;
                    }
                    boolean fitsRegion = map.contains(this.owner.filter);
                }
                int row = list.indexOf(mapName);
                // A name with no matching row gives -1 and is skipped.
                if (row >= 0) {
                    this.owner.set(row, mapName, ImageLoader.loadMapImage(false,
                        isSelectable, isCurrent));
                }
                if (groupsWithSelectableMaps != null) {
                    String group = this.owner.getGroupOf(mapName);
                    // The stored flag is ORed with this map's flag; for example, maps not
                    // selectable, selectable, not selectable in group G leave TRUE.
                    if (group != null) {
                        // A group is selectable when any of its maps is.
                        groupsWithSelectableMaps.put(group, new Boolean(
                            isSelectable || Boolean.TRUE.equals(groupsWithSelectableMaps.get(group))));
                    }
                }
            }
            if (groupingEnabled) {
                for (Enumeration e = groupsWithSelectableMaps.keys(); e
                    .hasMoreElements();) {
                    String group = (String) e.nextElement();
                    Boolean isSelectable =
                        (Boolean) groupsWithSelectableMaps.get(group);
                    // Group rows are also found by text, and a group without a row is skipped.
                    int gIdx = this.owner.self.indexOf(group);
                    if (gIdx >= 0) {
                        this.owner.set(gIdx, group, ImageLoader
                            .loadMapImage(true, isSelectable.booleanValue(),
                                false));
                    }
                }
            }
            // The selection read before the updates is applied again; -1 leaves it alone.
            if (selected != -1) {
                this.owner.setSelectedIndex(selected, true);
            }
        }
    }
}
