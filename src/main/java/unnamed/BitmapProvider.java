package unnamed;

/**
 * An image that gives its bitmap and can be released after use.
 */
public interface BitmapProvider {
    BitmapImage getBitmap();

    /**
     * Passing false lets the bitmap be released after use.
     */
    void setLoaded(boolean loaded);
}
