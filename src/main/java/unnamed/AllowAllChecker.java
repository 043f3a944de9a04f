package unnamed;

/**
 * Painter used when the license places no restriction on a map.
 */
class AllowAllChecker
extends Painter
{
    /**
     * @param  provider RouteProvider
     * @param  mapId    map ID
     * @param  east     east position
     * @param  north    north position
     */
    @Override
    public boolean tryPlace(final RouteProvider provider, final int mapId, final int east, final int north)
    {
        // no restrictions, allow everything
        return true;
    }
    
    
    /**
     * An empty name, since this checker never refuses anything.
     */
    @Override
    public String getName()
    {
        return "";
    }
}
