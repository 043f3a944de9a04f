package unnamed;

import java.util.Vector;

/**
 * A menu of the map's hot menu: entries with an icon and a text. Choosing one asks onConfirm
 * first; an entry it leaves goes to the entry's callback with the entry's data.
 */
public class Menu {
    private final Vector items = new Vector();

    /** An entry whose choice calls the callback with param; the handler registers it. */
    public MenuItem addEntry(String title, String icon, RequestHandler handler, Callback callback, Object param) {
        // The icon is loaded by its name, and param becomes the entry's data.
        MenuItem item = new MenuItem(MenuItem.loadIcon(icon), title, param);
        item.callback = callback;
        // The handler gets the title, icon, callback and param before the entry is appended.
        handler.request(title, icon, title, callback, param);
        appendItem(item);
        return item;
    }

    public MenuItem addItem(BitmapImage icon, String text, Object data) {
        MenuItem item = new MenuItem(icon, text, data);
        appendItem(item);
        return item;
    }

    /**
     * Only MenuItems may go in: findItem, getItem and choose cast every element to MenuItem.
     */
    public void appendItem(Object item) {
        items.addElement(item);
    }

    public void insertItem(MenuItem item, int index) {
        items.insertElementAt(item, index);
    }

    public MenuItem findItem(String text) {
        for (int i = 0; i < items.size(); i++) {
            // The first entry with the text wins. An entry with a null title throws here.
            if (((MenuItem) items.elementAt(i)).title.equals(text)) {
                return (MenuItem) items.elementAt(i);
            }
        }
        return null;
    }

    public int lastIndex() {
        // -1 for an empty menu.
        return items.size() - 1;
    }

    public MenuItem getItem(int index) {
        return (MenuItem) items.elementAt(index);
    }

    public void clear() {
        items.removeAllElements();
    }

    /** Drops entries that were removed from their callbacks: none; the entries stay in order. */
    public void rebuild() {
    }

    public void refresh() {
        rebuild();
    }

    /** A chosen entry; true when the menu handled it. */
    public boolean onConfirm(boolean confirmed, Object item, int index) {
        return false;
    }

    /** Chooses the entry: onConfirm, else the entry's callback. */
    void choose(int index) {
        MenuItem item = getItem(index);
        // A disabled entry does nothing. The callback runs only when onConfirm returns false and a
        // callback is set.
        if (item.enabled && !onConfirm(true, item, index) && item.callback != null) {
            item.callback.onEvent(item.data);
        }
    }
}
