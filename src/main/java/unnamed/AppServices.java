package unnamed;

/**
 * The platform's services for the app.
 */
public class AppServices {
    /**
     * A single shared instance, made when the class loads.
     */
    private static final AppServices instance = new AppServices();

    public static AppServices getInstance() {
        return instance;
    }

    /** A handler for Android's share intent. */
    public ShareHandler createShareHandler() {
        return new ShareHandler();
    }
}
