/*
 * Abstract list screen of the available maps, shown flat or, for ChoiceProvider subclasses, with
 * group header rows and per-map command menus. It holds the map array and a table from map name to
 * group, which is persisted in the "maps_group" setting. It dispatches list commands to dialogs
 * and background tasks that read and write its fields through their owner reference, and it
 * rebuilds its rows in endLoading. Loads go through loadMaps, which shows a waiting state and
 * hands the scan to LoadMapsTask; subclasses supply opening, closing and leaving.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public abstract class MapListView extends ItemList implements CommandListener {
    /**
     * Consumed by refreshMaps: when set, the next refresh does one full reload with the loading
     * view and then clears the flag.
     */
    public static boolean reloadPending = false;

    private static final Command cmdBack = App.backCommand;

    private static final Command cmdSelect = new Command("Auswahl", 4, 2);
    private static final Command cmdLoadMaps = new Command("Karten laden", 1, 3);
    private static final Command cmdLoadNetMaps = new Command("Netz-Karten laden", 1, 4);
    private static final Command cmdDeleteMap = new Command("Karte löschen", 8, 5);
    private static final Command cmdClearCache = new Command("Cache löschen", 8, 12);
    private static final Command cmdAddToGroup = new Command("Zu Gruppe hinzufügen", 8, 9);
    private static final Command cmdRemoveFromGroup = new Command("Von Gruppe entfernen", 8, 10);
    private static final Command cmdRemoveGroup = new Command("Gruppe entfernen", 8, 8);
    private static final Command cmdPreload = new Command("Karte vorladen", 8, 6);
    private static final Command cmdCloseMap = new Command("Karte schließen", 1, 7);
    private static final Command cmdRemoveAllGroups = new Command("Alle Gruppen entfernen", 1, 11);
    /**
     * True from startLoading until endLoading; while it is set, commandAction ignores every
     * command.
     */
    private boolean busy;
    /**
     * Set when loadMapsForMode starts a load, whose end fills the list; refreshMaps then leaves the
     * list to it and clears it.
     */
    private boolean skipNextRefresh;
    /**
     * Keys are map names as shown in choice rows (with "/Südtirol" after "Österreich") and values
     * are group names, so each map has at most one group.
     */
    Hashtable mapGroups;
    private SelectionDialog groupDialog;
    MapSource[] maps;
    /**
     * Command set of group header rows.
     */
    private Command menuRemoveGroup[] = {
        cmdRemoveGroup
    };
    /**
     * Per-row command sets chosen in populateMenu: the preload variants for licensed maps, and the
     * cache variants for maps with flag bit 4.
     */
    private Command menuDeleteMap[] = {
            cmdDeleteMap, cmdAddToGroup, cmdRemoveFromGroup
    };
    private Command menuDeleteCache[] = {
            cmdClearCache, cmdAddToGroup, cmdRemoveFromGroup
    };
    private Command menuDeleteMapPreload[] = {
            cmdDeleteMap, cmdAddToGroup, cmdRemoveFromGroup, cmdPreload
    };
    private Command menuDeleteCachePreload[] = {
            cmdClearCache, cmdAddToGroup, cmdRemoveFromGroup, cmdPreload
    };
    /**
     * Map commands need mapIdx above this value; at -1 any non-negative index passes.
     */
    private int minSelectable = -1;
    private int selectionIndex = -1;

    /**
     * Same object as this; tasks and dialogs reach the screen and its lock through owner.self.
     */
    MapListView self = this;
    /**
     * Layout shown while a loadMaps call with initGui runs; LoadMapsTask removes it.
     */
    private Layout loadingStatus = new Layout("Lade Karten");
    /**
     * Set by LoadMapsTask to whether the progress was cancelled.
     */
    public  boolean loadFailed = false;

    private GameHost host;
    /**
     * Point used to mark maps that contain it and to position a licensed map when it opens;
     * RefreshEntriesTask treats null as contained by no map.
     */
    public GeoPoint filter;

    /**
     * Net-map loading is offered only with host feature bit 4, deletion only when not delegating,
     * and removing all groups only when delegating.
     */
    public MapListView(GameHost host, GeoPoint filter) {
        super("Karten", 5, true);
        this.host = host;
        this.filter = filter;

        this.addCommand(cmdBack);
        this.addCommand(cmdLoadMaps);
        if ((host.getFeatures() & 4) != 0) {
            this.addCommand(cmdLoadNetMaps);
        }
        if (!this.isDelegating()) {
            this.addCommand(cmdDeleteMap);
        }
        this.addCommand(cmdSelect);
        if (this.isDelegating()) {
            this.addCommand(cmdRemoveAllGroups);
        }
        this.addCommand(cmdCloseMap);
        this.setSelectCommand(cmdSelect);

        this.setCommandListener(this);
    }

    public void setFilter(GeoPoint filter) {
        this.filter = filter;
    }

    /**
     * Mode 1 starts a full reload, mode 2 a light reload, and any other mode takes the directly
     * found maps; stored groups are parsed first so that fetched groups merge into them.
     */
    public void loadMapsForMode(int mode, boolean showDlg) {
        boolean showLicensedMaps = mode == 1;
        boolean showNetMaps = mode == 2;
        int r;
        Properties.getInstance().register("maps_group", "", SettingFlags.STORED);
        parseGroups(Properties.getInstance().get("maps_group"));

        Properties.getInstance().register("maps_hash", "0", SettingFlags.STORED);
        r = Properties.getInstance().getInt("maps_hash");
        int c = LayeredMap.computeHash();
        // A stored hash that differs from computeHash means the map set changed: the new hash is
        // stored, and in the default mode a light reload with the loading view starts while
        // skipNextRefresh keeps refreshMaps from rebuilding over it.
        if (r != c) {
            Properties.getInstance().set("maps_hash", "" + c);
            if (!showLicensedMaps && !showNetMaps) {
                loadMaps(false, true, showDlg, false);
                skipNextRefresh = true;
            }
        }

        if (showLicensedMaps) {
            loadMaps(true, false, showDlg, false);
        } else if (showNetMaps) {
            loadMaps(false, false, showDlg, false);
        } else {
            // Fills maps at once using flag value 3; a reload started above replaces it when its
            // task runs.
            maps = LayeredMap.findMaps(3);
        }
    }

    /**
     * Writes the table to the "maps_group" setting; any failure is ignored, and the old value
     * stays.
     */
    private void saveGroups() {
        try {
            String grps = serializeGroups();
            Properties.getInstance().set("maps_group", grps);
        } catch (Exception e) {
        }
    }

    String getGroupOf(String mapname) {
        return (String) this.mapGroups.get(mapname);
    }

    /**
     * Inverts the table to group -> "m1,m2," and joins the groups as "group,m1,m2;". For example,
     * {A->G, B->G, C->H} gives "G,A,B;H,C;", with order following the Hashtable, and an empty
     * table gives "". The trailing comma of each list becomes the semicolon.
     */
    private String serializeGroups() {
        Hashtable inv = new Hashtable();
        for (Enumeration e = this.mapGroups.keys(); e.hasMoreElements();) {
            Object map = e.nextElement();
            Object grp = this.mapGroups.get(map);
            Object mapsOfGroup = inv.get(grp);
            if (mapsOfGroup == null) {
                inv.put(grp, new StringBuffer(map.toString()).append(','));
            } else {
                ((StringBuffer) mapsOfGroup).append(map.toString()).append(',');
            }
        }

        Enumeration e = inv.keys();
        StringBuffer sb = new StringBuffer();
        while (e.hasMoreElements()) {
            Object grp = e.nextElement();
            Object mapsOfGroup = inv.get(grp);
            sb.append(grp.toString());
            sb.append(',');
            sb.append(mapsOfGroup.toString());
            sb.setCharAt(sb.length() - 1, ';');
        }

        return sb.toString();
    }

    /**
     * Reads the format serializeGroups writes: in each ';' segment the first token is the group
     * and the rest are its maps. Existing assignments win, so a map already grouped keeps its
     * group, and the merged table is saved back at the end.
     */
    Hashtable parseGroups(String serializedGroups) {
        if (this.mapGroups == null) {
            this.mapGroups = new Hashtable();
        }
        Tokenizer groups = new Tokenizer(serializedGroups, ";");
        while (groups.hasMoreTokens()) {
            String curGroup = groups.nextToken();
            Tokenizer mapsOfGroup = new Tokenizer(curGroup, ",");
            String grp = null;
            while (mapsOfGroup.hasMoreTokens()) {
                String curMap = mapsOfGroup.nextToken();
                if (grp == null) {
                    grp = curMap;
                } else {
                    // Matches the "Österreich/Südtirol" name that populateMenu shows, so lookups
                    // by row text find the group.
                    if (curMap.equalsIgnoreCase("Österreich")) {
                        curMap += "/Südtirol";
                    }
                    if (!this.mapGroups.containsKey(curMap)) {
                        this.mapGroups.put(curMap, grp);
                    }
                }
            }
        }
        saveGroups();
        return this.mapGroups;
    }

    /**
     * Distinct group names in table order, for the group picker.
     */
    private PointList collectGroups() {
        PointList grps = new PointList();
        for (Enumeration e = this.mapGroups.elements(); e.hasMoreElements();) {
            Object grp = e.nextElement();
            if (!grps.contains(grp)) {
                grps.add(grp);
            }
        }
        return grps;
    }

    private void removeGroupAssignments(String g) {
        Enumeration e = this.mapGroups.keys();
        while (e.hasMoreElements()) {
            Object m = e.nextElement();
            String grp = (String) this.mapGroups.get(m);
            if (g == grp) {
                this.mapGroups.remove(m);
                // Restarts the key enumeration after each removal because the table changed; keys
                // already checked are simply visited again.
                e = this.mapGroups.keys();
            }
        }
        saveGroups();
    }

    /**
     * Replaces any earlier group of map m.
     */
    void addToGroup(String g, String m) {
        this.mapGroups.put(m, g);
        saveGroups();
    }

    private void removeMap(String m) {
        this.mapGroups.remove(m);
        saveGroups();
    }

    private void clearGroups() {
        this.mapGroups.clear();
        saveGroups();
    }

    /**
     * Aufruf beim Drücken eines Kommandos der Kartenliste.
     *
     * @param cmd das gedrückte Kommando
     */
    @Override
    public void commandAction(Command cmd, Screen s) {
        final int idx = this.getSelectedIndex();
        // In choice lists group rows come before their maps, so a row names its map's index.
        final int mapIdx = idx >= 0 && getItem(idx) instanceof MenuItem2 ? ((MenuItem2) getItem(idx)).index : idx;
        if (!this.busy) {
            if (cmd == cmdRemoveGroup) {
                // On a group header row, the row text is the group name.
                String g = this.getString(idx);
                this.removeGroupAssignments(g);
                endLoading(true);
            } else if (cmd == cmdAddToGroup) {
                // The dialog gets the row index and reads the map name from that row once a group
                // is chosen.
                this.groupDialog = new AddToGroupDialog(this, this.collectGroups(), idx);
                App.getDisplay().setCurrent(this.groupDialog);
            } else if (cmd == cmdRemoveFromGroup) {
                String m = this.getString(idx);
                this.removeMap(m);
                endLoading(true);
            } else if (cmd == cmdBack) {
                leaveList();
            } else if (cmd == cmdLoadNetMaps) {
                boolean isMapOltsLoaded = ViewGroup.getOnlineCache() != null;
                CommandListener delUnused = new DeleteUnusedListener(this);
                // The user is asked about deleting unused online maps only when an online cache
                // exists; otherwise the no answer is simulated, which gives a full reload without
                // clearing.
                if (isMapOltsLoaded) {
                    Dialogs.showConfirm("Frage", "Nicht verwendete online Karten jetzt l\u00f6schen, (Hinweis: das kann etwas dauern)?", delUnused);
                } else {
                    delUnused.commandAction(Dialogs.cmdNo, null);
                }
            } else if (cmd == cmdLoadMaps) {
                this.loadMaps(false, true, true, false);
            } else if (cmd == cmdRemoveAllGroups) {
                clearGroups();
                endLoading(true);
            } else if (cmd == cmdCloseMap) {
                // Shows the waiting row, closes the map in the background and leaves the list when
                // that is done.
                startLoading();
                TaskExecutor.execute(new MapsTaskCallback(this));
            } else if ((this.maps.length > mapIdx) && (mapIdx > this.minSelectable)) {
                MapSource map = this.maps[mapIdx];
                if (cmd == cmdDeleteMap || cmd == cmdClearCache) {
                    // The current map may be deleted only if the subclass allows it; the list is
                    // left before the delete task starts.
                    if (!map.equals(this.getCurrentMap()) || this.canDeleteCurrentMap()) {
                        leaveList();
                        TaskExecutor.execute(new DeleteMapTask(this,map));
                    } else {
                        Dialogs.show("Info", "Die aktuell verwendete Karte kann nicht gel\u00f6scht werden!");
                    }
                } else if (cmd == cmdPreload) {
                    if (map instanceof LayeredMap) {
                        LayeredMap mapObj = (LayeredMap) map;
                        String mapName = mapObj.getBaseName();
                        // Checks run in order: the base name "Deutschland" and 3D maps are
                        // refused, names starting with "Open" or the full version may preload, and
                        // otherwise a license is offered; maps that are not layered are ignored.
                        if ("Deutschland".equals(mapName)) {
                            Dialogs.show("Info", "Top50 Karten unterst\u00fctzen das Vorladen nicht.");
                        } else if (mapObj.is3D()) {
                            Dialogs.show("Info", "3D Karten unterst\u00fctzen das Vorladen nicht.");
                        } else if (mapName.startsWith("Open") || AppContext2.fullVersion) {
                            TaskExecutor.execute(new OpenMapTask(this,map));
                        } else {
                            LicenseManager.getInstance().askLicense("Diese Funktion ben\u00f6tigt die \"Bergfix Pro mit 3D\".\n\nJetzt freischalten?", LicenseApi.PRO_3D);
                        }
                    }
                } else {
                    // Any other command, including select, opens the map through the license
                    // check.
                    TaskExecutor.execute(new OpenLicensedMapTask(this,map));
                }
            }
        }
    }

    /**
     * endLoading(false) clears busy and shows the screen, so busy has to be set after it to block
     * commands during the load.
     */
    public void startLoading() {
        deleteAll();
        append("Warten...", ImageLoader.load("hourglass.png"));
        endLoading(false);
        this.busy = true;
    }

    /**
     * In choice mode every map gets a row with description, size and type, and a map with a group
     * gets its own header row right before it, so a group shows once per map in it. Flat mode
     * appends "net." plus the name for online maps and the plain name otherwise.
     */
    private void populateMenu(MapSource maps[]) {
        if (maps != null) {
            boolean forChoice = (this.self instanceof ChoiceProvider);
            MenuItem2 groupItem = null;
            MapSource map = null;
            for (int i = 0; i < maps.length; i++) {
                map = maps[i];
                if (map != null) {
                    boolean isActiveMap = map.equals(this.getCurrentMap());
                    String mapName = map.name;
                    String mapType = "";
                    if ((map.flags & 8) != 0) {
                        if (map.name.equalsIgnoreCase("Österreich")) {
                            mapName = map.name + "/Südtirol";
                        }
                        if (map.name.startsWith("Kompass")) {
                            mapType = forChoice ? " / Lizenz Karte" : "net.";
                        } else {
                            mapType = forChoice ? " / Online Karte" : "net.";
                        }
                    } else if ((map.flags & 0x10) != 0) {
                        mapType = forChoice ? " / Online 3D Karte" : "net.";
                    }
                    boolean isCacheActive = (map.flags & 4) != 0;
                    // Preload commands need preloading to be available plus a base license, an
                    // "Open" base name or flag bit 4.
                    boolean isLicensed = App.preloadAvailable
                        && (LicenseManager.getInstance().hasBaseLicense() || map.getBaseName().startsWith("Open") || isCacheActive);
                    if (forChoice) {
                        String keyword = map.getDescription();
                        String size = map.getSizeText();
                        String msg = size != null ? "Gr\u00f6\u00dfe " + size : "Gr\u00f6\u00dfe weltweit";
                        msg = Messages.join(keyword, msg + mapType, "\n");
                        if (this.mapGroups != null) {
                            Object grp = this.mapGroups.get(mapName);
                            if (grp != null) {
                                String grpName = grp.toString();
                                groupItem = new MenuItem2(grpName, ImageLoader.loadMapImage(true, false, false));
                                groupItem.category = "Karten Gruppe";
                                // maps.length+i keeps header indices outside the range of maps,
                                // which commandAction relies on.
                                groupItem.index = maps.length + i;
                                groupItem.isGroup = true;
                                groupItem.commands = this.menuRemoveGroup;
                                this.appendItem(groupItem);
                            } else {
                                groupItem = null;
                            }
                        }
                        MenuItem2 item = new MenuItem2(mapName,
                            ImageLoader.loadMapImage(false, false, false), msg);
                        item.parent = groupItem;
                        item.index = i;
                        item.commands =
                                isLicensed ?
                                    (isCacheActive ? this.menuDeleteCachePreload : this.menuDeleteMapPreload) :
                                    (isCacheActive ? this.menuDeleteCache : this.menuDeleteMap);
                        this.appendItem(item);
                    } else {
                        append(mapType + mapName, ImageLoader.loadMapImage(false, false, false));
                    }
                }
            }
        }
    }

    /**
     * Synchronized on the same object that DeleteMapTask locks, so rows are not rebuilt while maps
     * is being replaced; with true it rebuilds from maps and selects row 0 only when there are
     * more than two rows.
     */
    synchronized void endLoading(boolean result) {
        this.busy = false;
        if (result) {
            deleteAll();
            populateMenu(maps);
            if (size() > 2) {
                setSelectedIndex(0, true);
            }
        }
        App.getDisplay().setCurrent(this);
    }

    /**
     * initGui chooses the in-list waiting row and loading layout over the global busy message; the
     * flags pass to the task as forExport->fullReload, initGui->keepLoading and
     * reselectMapView->reselectOnFinish.
     */
    final void loadMaps(boolean forExport, boolean initGui, boolean reselectMapView, boolean clearNetCache) {
        if (initGui) {
            startLoading();
            setLayout(loadingStatus);
        } else {
            App.setBusy(true);
            App.setBusyMessage("Lade Karten");
        }

        BackgroundTask loadMapTask = new LoadMapsTask(this, forExport, clearNetCache, initGui, reselectMapView);
        TaskExecutor.execute(loadMapTask);
    }

    /**
     * Covers three cases: a load started by loadMapsForMode will fill the list, a pending reload
     * runs once, or the rows are rebuilt from maps; skipNextRefresh lasts for one call only.
     */
    public void refreshMaps() {
        if (skipNextRefresh) {
            // the started load shows the maps
        } else if (reloadPending) {
            reloadPending = false;
            loadMaps(false, true, true, false);
        } else {
            endLoading(true);
        }
        skipNextRefresh = false;
    }

    /**
     * Finds the current map by name in the new array and opens that instance after releasing the
     * host's map; with no current map or no name match nothing changes, and a failure to open is
     * only logged.
     */
    void reopenMap(MapSource maps[]) {
        MapSource oldMap = this.getCurrentMap();
        if (oldMap != null) {
            MapSource newMap = LayeredMap.findByName(maps, oldMap.name);
            if (newMap != null) {
                if (this.host != null) {
                    this.host.releaseMap();
                }
                try {
                    this.openMap(newMap);
                } catch (Exception e) {
                    Logger
                        .error("requestReOpenMapsToEnsureThatNewInstanceIsOpened - "
                            + e);
                }
            }
        }
    }

    /**
     * Row icons are updated by RefreshEntriesTask, with group rows handled only for ChoiceProvider
     * subclasses.
     */
    public void refreshEntries() {
        boolean forChoice = (this.self instanceof ChoiceProvider);
        TaskExecutor.execute(new RefreshEntriesTask(this, forChoice));
    }

    /**
     * Öffnet die angegebene Karte.
     *
     * @param map
     */
    public abstract void openMap(MapSource map);

    /**
     * Liefert die aktuell verwendete Karte.
     *
     * @return map The currently used map
     */
    public abstract MapSource getCurrentMap();

    /**
     * Liefert true, wenn auch die aktuell verwendete Karte gelöscht werden darf.
     */
    public abstract boolean canDeleteCurrentMap();

    /**
     * Schließt die aktuelle Karte (läuft im Hintergrund).
     */
    public abstract void closeMap();

    /**
     * Verlässt die Kartenliste.
     */
    public abstract void leaveList();

    /**
     * Wird aufgerufen, nachdem eine Karte zum Vorladen geöffnet wurde.
     */
    public abstract void onPreloadMapOpened();
}
