/*
 * Orders DistancedPoint values by ascending distance for MathUtil.sortInto.
 */
package unnamed;

final class DistanceComparator implements ObjectComparator
{
	@Override
	public int compare(Object first, Object second)
	{
		// The double difference is cut to int, so 12.7 - 3.2 = 9.5 gives 9 and a gap of 0.4 gives
		// 0, which counts as equal.
		double n = (((DistancedPoint) first).distance
				- ((DistancedPoint) second).distance);
		return(int) n;
	}
}
