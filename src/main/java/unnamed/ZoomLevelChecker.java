package unnamed;

/**
 * Painter that limits map ids above 1 to users whose license allows pro.
 */
class ZoomLevelChecker
extends Painter
{
    /**
     * Read once at construction, so a later change in the license needs a new checker.
     */
    boolean proAllowed;
    
    
    /**
     * constructor where we determine which zoom levels are allowed
     * @param  api license data source
     */
    public ZoomLevelChecker(final LicenseApi api)
    {
        proAllowed = api.hasBaseLicense();
    }
    
    /**
     * @param  provider RouteProvider
     * @param  mapId    map ID
     * @param  east     east position
     * @param  north    north position
     */
    @Override
    public boolean tryPlace(final RouteProvider provider, final int mapId, final int east, final int north)
    {
        // Map ids 0 and 1, and any negative id, are always allowed.
        return mapId <= 1 || proAllowed;
    }
    
    
    @Override
    public String getName()
    {
        // Message shown when a map id above 1 is refused.
        return "Zum Anzeigen dieser Zoomstufe benötigst du \n\"TileView Pro mit 3D\"\n(mehr dazu unter www.tileview.example).";
    }
}
