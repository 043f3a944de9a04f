package unnamed;

/**
 * Caches one Painter for each pair of route provider and map id, and rebuilds it only when that
 * pair changes.
 */
public class LicenseChecker
{
    /**
     * current route provider
     */
    private RouteProvider map;
    /**
     * the painter that was created for the current routeprovider type
     */
    private Painter checker;
    /**
     * Starts at -1 so that the first call always creates a checker.
     */
    private int mapId = -1;
    /**
     * handler for restriction data
     */
    private LicenseApi settings;


    public LicenseChecker(LicenseApi settings)
    {
        this.settings = settings;
    }


    /**
     * get information about stored Painter
     * @return painters getName() result
     */
    public String getInfo()
    {
        // Text used when no checker has been built yet or after clearChecker.
        String result = "Keine Information!";
        if (checker != null)
            result = checker.getName();
        return result;
    }


    /**
     * remove current Painter
     */
    public void clearChecker()
    {
        this.checker = null;
    }


    public boolean isBlocked(
        final RouteProvider routeProv,
        final int mapId,
        final int east, final int north)
    {
        try
        {
            // first some preparation
            // check if checker need to be reinitialized

            if ( routeProv != map || map == null || checker == null || this.mapId != mapId )
            {
                // create new placement checker
                checker = createChecker(settings, routeProv);
                // store local cache variables
                map = routeProv;
                this.mapId = mapId;
            }
        }
        
        catch ( Exception e )
        {
            e.printStackTrace();
            Logger.error( "isMapAnchorValid." + "createChecker " + routeProv );
            // A failure while building the checker counts as blocked.
            return true;
        }
        // The Painter answers "allowed", so the result is negated.
        return !checker.tryPlace( routeProv, mapId, east, north );
    }


    /**
     * create a painter from the given settings
     */
    private static Painter createChecker(LicenseApi settings, RouteProvider p)
    {
        // The status must not be null here; an exception is caught by isBlocked.
        final byte[] feat = p.getStatus().licenseId;

        if ( feat == null || feat.length == 0 )
        {
            // no license id; isReady tells if always allowed or only with pro
            if ( p.isReady() )
            {
                return new AllowAllChecker();
            }
            else
            {
                return new ZoomLevelChecker( settings );
            }
        }

        // map covered by the full license: no restrictions
        if ( Messages.matchesRange( feat, 0, LicenseApi.FULL_LICENSE.licenseId, 0, feat.length ) )
        {
            return new AllowAllChecker();
        }

        // otherwise restrict to the licensed regions
        return new RegionLicenseChecker( settings, p );
    }
}
