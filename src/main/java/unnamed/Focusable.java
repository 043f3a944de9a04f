package unnamed;

/**
 * Content that shows itself when activated.
 */
public interface Focusable {
    /**
     * Takes no arguments; the content decides itself how it shows.
     */
    void activate();
}
