/*
 * Six distinct mode values compared by identity; the private constructor means no other instances
 * can be made.
 */
package unnamed;

public class MapMode
{
    
    public static final MapMode KIND_A = new MapMode();
    public static final MapMode KIND_B = new MapMode();
    public static final MapMode KIND_C = new MapMode();
    public static final MapMode KIND_D = new MapMode();
    public static final MapMode KIND_E = new MapMode();
    public static final MapMode KIND_F = new MapMode();
    
    
    private MapMode()
    {
    }
}
