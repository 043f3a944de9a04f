package unnamed;

/**
 * A view that is stacked in the page frame by its size.
 */
public interface SizeProvider {
    /**
     * The size by which the page frame stacks this view.
     */
    int getSize();
}
