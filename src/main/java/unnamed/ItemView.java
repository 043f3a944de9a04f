/*
 * Contract for an item row: a command list, label text, action and selection listeners, state
 * changes, and the Android view behind it.
 */
package unnamed;

import android.view.View;

import java.util.Vector;

public interface ItemView {
    Vector getItems();

    void addItem(Command command);

    String getText();

    void setSelectListener(ItemSelectListener selectListener);

    ItemListener getListener();

    void setItemListener(ItemListener listener);

    void setText(String name);

    View asView();

    void onStateChanged(int newState);
}
