package unnamed;

/**
 * Something with a size in bytes.
 */
public interface Measurable {
    /**
     * The size in bytes, as the implementing object counts it.
     */
    int getSize();
}
