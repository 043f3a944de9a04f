package unnamed;

/**
 * How often the program started the GPS, opened map layers and routes in this run.
 */
public class AppContext {
    /**
     * A single shared instance, made when the class loads; all counts start at zero.
     */
    private static final AppContext instance = new AppContext();

    public int startCount;
    public int layerOpenCount;
    public int routeCount;

    public static AppContext getInstance() {
        return instance;
    }
}
