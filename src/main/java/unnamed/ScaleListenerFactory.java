/*
 * Creates a track's scale listener as an ElevationPanel using Units.scale.
 */
package unnamed;

public class ScaleListenerFactory
{
    public static ScaleListener createListener(Track t)
    {
        return new ElevationPanel(t, Units.scale);
    }
}
