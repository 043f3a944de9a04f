package unnamed;

/**
 * Orders by distance ascending.
 */
final class DistanceComparator implements ObjectComparator
{
	@Override
	public int compare(Object dpt0, Object dpt1)
	{
		// The difference is truncated to int, so points less than one unit apart compare equal.
		double n = (((DistancedPoint) dpt0).distance
				- ((DistancedPoint) dpt1).distance);
		return(int) n;
	}
}
