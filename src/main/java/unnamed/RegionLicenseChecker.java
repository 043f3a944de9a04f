package unnamed;

/**
 * Painter that allows a position only if it falls inside one of the rectangles built from the
 * license's region restrictions.
 */
class RegionLicenseChecker
extends Painter
{
    /**
     * One rectangle per restriction, in provider index space; an empty array blocks every position
     * on maps with id below 4.
     */
    private Bounds[] rects;
    
    /**
     * constructor, where the data is taken from
     * @param  api       license data source
     * @param  provider  RouteProvider to compile constraint data for
     */
    public RegionLicenseChecker(final LicenseApi api, final RouteProvider provider)
    {
        // A null result means no restrictions are known, which leaves an empty array.
        final RegionRestriction[] rr = api.getRestrictions(provider.getStatus().licenseId);
        if ( rr != null )
        {
            rects = new Bounds[rr.length];
            
            for ( int i = 0; i < rr.length; i++ )
            {
                final Region lr = rr[i].getArea();
                
                // A restriction without an area replaces every rectangle with one huge rectangle
                // and stops. Any rectangle already built is dropped.
                if ( lr == null )
                {
                    // The rectangle spans 0 to 2000000000 on both axes, so it covers every
                    // non-negative index.
                    rects = new Bounds[]{ new Bounds(this, 0, 0, 2000000000, 2000000000) };
                    return;
                }
                
                // find the minimum and maximum
                final int[]
                         min = provider.getIndices(lr.getMin()),
                         max = provider.getIndices(lr.getMax());
                         
                // If max lies below min on either axis, both max values are raised to 2000000000.
                // The rectangle then reaches from min to that bound instead of being empty.
                if ( max[0] < min[0] || max[1] < min[1] )
                {
                    max[0] = 2000000000;
                    max[1] = 2000000000;
                }
                
                // append new restriction rectangle to list
                rects[i] = new Bounds( this, min[0], min[1], max[0], max[1] );
            }
        }
        else
        {
            rects = new Bounds[0];
        }
    }
    
    /**
     * determine if given routeprovider and location are allowed by license
     * @param  provider route provider
     * @param  mapId    map ID
     * @param  east     east position
     * @param  north    north position
     */
    @Override
    public boolean tryPlace(final RouteProvider provider, final int mapId, final int east, final int north)
    {
        // Only map ids below 4 are checked against the regions; every other id is always allowed.
        if ( mapId < 4 )
        {
            // check all allowed areas if current map lies in any of them
            for ( int i = 0; i < rects.length; i++ )
            {
                final Bounds bs = rects[i];
                
                // Bounds are inclusive on all four sides. For example, east == maxX still matches.
                if (
                    bs.minX <= east  && east  <= bs.maxX
                    && 
                    bs.minY <= north && north <= bs.maxY
                )
                {
                    return true;
                }
            }
            
            // No rectangle contains the point, which also covers an empty rectangle list.
            return false;
        }
        
        return true;
    }
    
    /**
     * return message to display if this map is not licensed
     */
    @Override
    public String getName()
    {
        // Shown by the caller as the reason a position was refused.
        return "Für diese Karte benötigst du eine Lizenz.";
    }

}
