package unnamed;

/**
 * Where the events of the layered maps go: the map screen that listens, and the screen that the
 * area download belongs to.
 */
public class Flags {
    public static Flags instance;
    /**
     * Package-private, so classes of this package read them directly.
     */
    EventListener listener;
    Object screen;

    /**
     * Created on first use; instance is public and can also be set directly.
     */
    public static Flags getInstance() {
        if (instance == null) {
            instance = new Flags();
        }
        return instance;
    }

    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    public void setScreen(Object screen) {
        this.screen = screen;
    }
}
