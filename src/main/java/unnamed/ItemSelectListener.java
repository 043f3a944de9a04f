/*
 * Callback told which item view became selected.
 */
package unnamed;

public interface ItemSelectListener {
    void onSelected(ItemView item);
}
