package unnamed;

/**
 * Hears the page count of the split view.
 */
public interface Listener {
    void onPageCountChanged(int count);
}
