package unnamed;

public class ScaleListenerFactory
{
    /**
     * Builds a listener bound to the track and the display's current scale.
     */
    public static ScaleListener createListener(Track t)
    {
        final MapDisplay display = App.getDisplay();
        return new TrackScaleListener(t, display.getScale());
    }
}
