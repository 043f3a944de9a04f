package unnamed;

/**
 * The split view: its state, its listener and its visibility.
 */
public interface Stateful {
    boolean isActive();

    /**
     * Takes the listener that hears this view's changes.
     */
    void bind(Listener listener);

    void apply(Object src, Object evt);

    boolean isReady();

    void setActive(boolean value);
}
