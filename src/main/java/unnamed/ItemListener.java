/*
 * Receives a Command together with the item view it belongs to.
 */
package unnamed;

public interface ItemListener {
    void onItemAction(Command command, ItemView item);
}
