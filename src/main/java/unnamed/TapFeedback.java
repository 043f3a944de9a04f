package unnamed;

/**
 * A short vibration that answers a tap.
 */
public class TapFeedback {
    public static void trigger() {
        // Without a view manager the tap gives no vibration.
        if (ViewManager.instance != null) {
            ViewManager.instance.vibrate(30);
        }
    }
}
