package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

/**
 * A list of rows with a title, text and icon (the lcdui List). A tap selects a row and fires the
 * select command; the selected row's own commands join the screen's.
 */
public class ItemList extends Form {
    private final Vector rows = new Vector();
    private final Vector data = new Vector();
    /**
     * -1 means no row is selected.
     */
    private int selected = -1;
    protected Command selectCommand = Screen.command;
    private boolean singleLine;
    private boolean grouped;
    private final LinearLayout rowViews;
    /** Type 2: several rows may be ticked; a tap ticks or unticks its row. */
    private final boolean multiple;
    /**
     * Ticks are kept by row object, not index, so they follow a row when rows are inserted or
     * removed above it. set() puts in a new row object, which is then not ticked.
     */
    private final java.util.Set ticked = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap());

    public ItemList(String title, int type) {
        super(title);
        multiple = type == 2;
        rowViews = new LinearLayout(getContext());
        rowViews.setOrientation(LinearLayout.VERTICAL);
        content.addView(rowViews);
    }

    public ItemList(String title, int type, boolean grouped) {
        this(title, type);
        this.grouped = grouped;
    }

    /** Whether the rows carry their own commands, shown with the row. */
    public boolean isDelegating() {
        return grouped;
    }

    /** The first row with that title, or -1. */
    public int indexOf(String title) {
        for (int i = 0; i < rows.size(); i++) {
            if (((MenuItem) rows.elementAt(i)).title.equals(title)) {
                return i;
            }
        }
        return -1;
    }

    public int append(String text, BitmapImage image) {
        return insertRow(rows.size(), new MenuItem(text, image), null);
    }

    /** A row whose title the resolver makes from the raw text, with data for getItem. */
    public int append(String text, BitmapImage image, Object item, boolean selectable, PathResolver resolver) {
        // Without a resolver the title is the raw text and the label is empty.
        MenuItem2 row = new MenuItem2(resolver != null ? resolver.resolveTitle(text) : text, image,
                resolver != null ? resolver.resolveLabel(text) : "");
        row.selectable = selectable;
        return insertRow(rows.size(), new MenuItem(row), item);
    }

    /** A row of the item, which is also the row's data. */
    public int appendItem(MenuItem2 item) {
        return insertRow(rows.size(), new MenuItem(item), item);
    }

    public void insert(int index, String text, BitmapImage image) {
        insertRow(index, new MenuItem(text, image), null);
    }

    private int insertRow(int index, MenuItem row, Object item) {
        rows.insertElementAt(row, index);
        data.insertElementAt(item, index);
        final TextView view = new TextView(getContext());
        view.setMinHeight(48);
        view.setPadding(8, 8, 8, 8);
        view.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The index is read at tap time, because inserts and removals move rows.
                int i = rowViews.indexOfChild(v);
                // A single list always selects the row; a multiple list toggles its tick.
                setSelectedIndex(i, !multiple || !isSelected(i));
                // Only a single list fires the select command on a tap.
                if (!multiple && listener != null && selectCommand != null) {
                    listener.commandAction(selectCommand, ItemList.this);
                }
            }
        });
        rowViews.addView(view, index);
        // Keeps the same row selected: with row 2 selected, an insert at 1 makes it 3.
        if (selected >= index) {
            selected++;
        }
        show(index);
        return index;
    }

    /** Shows the row; a worker's change is shown on the UI thread. */
    private void show(final int index) {
        // Off the UI thread the update is posted. By the time it runs, rows may have been removed,
        // hence the size check.
        if (ViewManager.instance != null && ViewManager.instance.uiThread != Thread.currentThread()) {
            App.invokeLater(new Runnable() {
                public void run() {
                    if (index < rows.size()) {
                        show(index);
                    }
                }
            });
            return;
        }
        MenuItem row = (MenuItem) rows.elementAt(index);
        TextView view = (TextView) rowViews.getChildAt(index);
        view.setText(row.label != null && row.label.length() > 0 ? row.title + "\n" + row.label : row.title);
        view.setSingleLine(singleLine);
        view.setCompoundDrawablesWithIntrinsicBounds(row.image != null ? new BitmapDrawable(getResources(), row.image.bitmap) : null, null, null, null);
        view.setBackgroundColor(isSelected(index) ? 0xFF9EC5E8 : 0x00000000);
    }

    public void set(int index, String text, BitmapImage image) {
        rows.setElementAt(new MenuItem(text, image), index);
        show(index);
    }

    public void setIcon(int index, BitmapImage image) {
        ((MenuItem) rows.elementAt(index)).image = image;
        show(index);
    }

    public String getString(int index) {
        return ((MenuItem) rows.elementAt(index)).title;
    }

    /** The data given with the row. */
    public Object getItem(int index) {
        return data.elementAt(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    public void deleteAll() {
        // Runs from the end, so each index is still valid when it is removed.
        for (int i = rows.size() - 1; i >= 0; i--) {
            removeItem(i);
        }
    }

    public void removeItem(int index) {
        rowViews.removeViewAt(index);
        rows.removeElementAt(index);
        data.removeElementAt(index);
        if (selected == index) {
            selected = -1;
        } else if (selected > index) {
            selected--;
        }
    }

    public int getSelectedIndex() {
        return selected;
    }

    public boolean isSelected(int index) {
        return multiple ? ticked.contains(rows.elementAt(index)) : index == selected;
    }

    public void setSelectedIndex(int index, boolean select) {
        if (multiple) {
            if (select) {
                ticked.add(rows.elementAt(index));
            } else {
                ticked.remove(rows.elementAt(index));
            }
        }
        int old = selected;
        // Deselecting another row keeps the selection. In a multiple list, selected follows the
        // last row ticked.
        selected = select ? index : (index == selected ? -1 : selected);
        // Repaints the old row to clear its highlight, unless it has been removed.
        if (old >= 0 && old < rows.size()) {
            show(old);
        }
        if (selected >= 0) {
            show(selected);
        }
    }

    /** The command that a tap on a row fires. */
    public void setSelectCommand(Command c) {
        selectCommand = c;
    }

    /** Policy 2 shows each row on one line, 1 wraps its text. */
    public void setFitPolicy(int policy) {
        // Rows already shown keep their old setting until they are shown again.
        singleLine = policy == 2;
    }

    /** The commands of the selected row. */
    Command[] getRowCommands() {
        // Null when no row is selected.
        return selected >= 0 ? ((MenuItem) rows.elementAt(selected)).options : null;
    }
}
