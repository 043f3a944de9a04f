package unnamed;

/**
 * The hot menu over the map: a column of entries (1 track, 2 maps, 3 settings, 4 options, 5 NMS).
 * An entry with a menu opens it beside the column; one without runs onCommandResult, and its
 * result 1 runs the entry's own action.
 */
public class MenuManager {
    /**
     * The height of an entry row. The entry column is two rows wide, 112 pixels.
     */
    private static final int ROW = 56;
    /**
     * The open menu is drawn right of the entry column, from x 112 to 332.
     */
    private static final int MENU_WIDTH = 220;

    /** While set the menu stays open, as during an area selection. */
    public boolean locked;
    /**
     * Ids run 1 to 5 in array order, which getEntry relies on when it reads entries[id - 1].
     */
    private final ToolButton[] entries = {
            new ToolButton(1, "track.png", "Track", 16), new ToolButton(2, "e_map.png", "Karten", 16),
            new ToolButton(3, "e_prop.png", "Einstellungen", 16), new ToolButton(4, "stat.png", "Optionen", 16),
            new ToolButton(5, "a_nms.png", "NMS", 16, false, false)};
    private int width;
    private int height;
    private boolean visible;
    /**
     * The index of the entry whose menu is shown, -1 for none.
     */
    private int open = -1;
    /**
     * A row of the open menu, or after a press the index of an entry without a menu; -1 for none.
     */
    private int selection = -1;
    private int zoomLevel = 1;

    public MenuManager(int width, int height) {
        setSize(width, height);
        // "Einstellungen": a menu of the registered settings groups
        Menu settings = new Menu();
        String[] titles = {"Karte", "Track", "GPS", "Plugins", "Infozeile"};
        // Paired with titles by index.
        final int[] groups = {16, 2, 8, 128, 256};
        for (int i = 0; i < titles.length; i++) {
            // Copied into a final local so that each callback keeps its own group.
            final int group = groups[i];
            // The entry's data is its title, which the callback hands to openSettings.
            settings.addItem(MenuItem.loadIcon("e_prop.png"), titles[i], titles[i]).callback = new Callback() {
                public void onEvent(Object title) {
                    openSettings(group, (String) title);
                }
            };
        }
        // Index 2 is the entry with id 3.
        entries[2].setMenu(settings);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public ToolButton getEntry(int id) {
        // ids outside 1 to 5 throw ArrayIndexOutOfBoundsException.
        return entries[id - 1];
    }

    public ToolButton getTrackEntry() {
        return entries[0];
    }

    /** The entry whose menu the area selection swaps. */
    public ToolButton getMenuButton() {
        return entries[0];
    }

    public void showEntry(int id, int count) {
        getEntry(id).setVisible(true);
    }

    public void hideEntry(int id, int count) {
        getEntry(id).setVisible(false);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        // A locked menu ignores hiding, while showing always goes through.
        if (!visible && locked) {
            return;
        }
        this.visible = visible;
        if (!visible) {
            // Hiding also closes the open menu but keeps the selection.
            open = -1;
        }
        onVisibilityChanged(visible);
    }

    /** Opens the first entry's menu. */
    public void setExpanded(boolean expanded) {
        open = expanded ? 0 : -1;
    }

    public void openFirst() {
        setExpanded(true);
    }

    /** Opens the menu of the entry at the index. */
    public void selectMenu(int index) {
        open = index;
        visible = true;
    }

    public void reset() {
        open = -1;
        selection = -1;
    }

    public void resetSelection() {
        selection = -1;
    }

    public boolean hasSelection() {
        return selection >= 0;
    }

    public void setEditing(boolean editing) {
        locked = editing;
        if (editing) {
            selectMenu(0);
        }
    }

    public void setDetail(int levels) {
    }

    public void setMap(MapSource map) {
    }

    /** Keys: up and down choose in the open menu, FIRE takes the entry; 0 closes the menu. */
    public int handleKey(int action, int keyCode) {
        // Without an open menu, a key only opens the first visible entry. open becomes -1 when
        // none is visible.
        Menu menu = open >= 0 ? entries[open].getMenu() : null;
        if (menu == null) {
            open = firstVisible();
            return -1;
        }
        if (action == 1 || action == 6) {
            // Actions 1 and 6 move up and down, clamped to the menu's rows. From no selection,
            // either one gives row 0.
            selection = Math.max(0, Math.min(menu.lastIndex(), selection + (action == 1 ? -1 : 1)));
            return -1;
        }
        // Only action 8 with a selection returns 0. All other keys return -1.
        if (action == 8 && selection >= 0) {
            menu.choose(selection);
            return 0;
        }
        return -1;
    }

    private int firstVisible() {
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].isVisible()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A press on an entry or a menu entry: true when it ran one; false when it opened an entry's
     * menu, which stays open for the next press, and outside the menu.
     */
    public boolean onPress(int x, int y) {
        // Rows count only visible entries, so each row is matched against a running count, not the
        // array index.
        int row = y / ROW;
        if (x < ROW * 2) {
            int shown = 0;
            for (int i = 0; i < entries.length; i++) {
                if (entries[i].isVisible() && shown++ == row) {
                    selection = -1;
                    if (entries[i].getMenu() != null) {
                        open = i;
                        return false;
                    }
                    open = -1;
                    selection = i;
                    // the options are the menu's own entry, which the screen's callbacks leave alone
                    if (entries[i].id == 4 || onCommandResult(entries[i]) == 1) {
                        perform(entries[i].id);
                    }
                    return true;
                }
            }
            return false;
        }
        Menu menu = open >= 0 ? entries[open].getMenu() : null;
        // A press below the menu's last row, or beside it, falls through and returns false.
        if (menu != null && x < ROW * 2 + MENU_WIDTH && y / menuRow(menu) <= menu.lastIndex()) {
            selection = y / menuRow(menu);
            menu.choose(selection);
            return true;
        }
        return false;
    }

    /** The height of the open menu's rows: all of them fit above the tool bar. */
    private int menuRow(Menu menu) {
        // Example: height 400 and 8 entries give min(56, 344 / 8) = 43 pixels per row.
        return Math.min(ROW, (height - ROW) / (menu.lastIndex() + 1));
    }

    public boolean onDrag(int x, int y) {
        return false;
    }

    public boolean onRelease(int x, int y) {
        return false;
    }

    /** The entries' own actions: the map list and the options. */
    private void perform(int id) {
        // Only ids 2 and 4 have an action; other ids do nothing.
        if (id == 2) {
            AppContext2.getHost().showMapList();
        } else if (id == 4) {
            App.getDisplay().setCurrent(App.session.options);
        }
    }

    /** A settings group; the Track group through the track manager's own opener. */
    private void openSettings(int group, String title) {
        if (group == 2) {
            AppContext2.getHost().getTrackManager().startProperties();
            return;
        }
        // A new screen is built on each call, and its properties load before the category opens.
        SettingsScreen settings = new SettingsScreen();
        settings.initProperties();
        settings.openCategoryTitled(group, true, title);
    }

    public void paint(Graphics g) {
        int shown = 0;
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].isVisible()) {
                // Visible entries are stacked without gaps in array order, matching how onPress
                // counts rows.
                entries[i].bounds.set(0, shown * ROW, ROW * 2, (shown + 1) * ROW);
                if (i == open) {
                    // Flag 2 is set only on the entry whose menu is open.
                    entries[i].setFlag(2);
                } else {
                    entries[i].clearFlag(2);
                }
                entries[i].paint(g);
                shown++;
            }
        }
        Menu menu = open >= 0 ? entries[open].getMenu() : null;
        int row = menu != null ? menuRow(menu) : ROW;
        for (int i = 0; menu != null && i <= menu.lastIndex(); i++) {
            MenuItem item = menu.getItem(i);
            g.setColor(i == selection ? 0x9EC5E8 : 0xF8F8F8);
            g.fillRect(ROW * 2, i * row, MENU_WIDTH, row);
            g.setColor(0x808080);
            g.drawRect(ROW * 2, i * row, MENU_WIDTH, row);
            if (item.image != null) {
                // Icons sit 4 pixels into the menu and titles 36 pixels in, both centred on the
                // row.
                g.drawImageAnchored(item.image, ROW * 2 + 4, i * row + row / 2, 6);
            }
            g.setFont(Display2.fontMedium);
            g.setColor(item.enabled ? Display2.colorText : 0xA0A0A0);
            g.drawAnchoredText(item.title, ROW * 2 + 36, i * row + row / 2, 6);
        }
    }

    /** An entry without menu was chosen: 1 lets the entry's own action run. */
    public int onCommandResult(ToolButton entry) {
        // Subclasses override this. The default lets every entry's own action run.
        return 1;
    }

    public void setTrackData(MapTask task) {
    }

    public void setZoomLevel(int zoom) {
        zoomLevel = zoom;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public void onVisibilityChanged(boolean visible) {
    }
}
