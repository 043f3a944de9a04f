/*
 * Pairs a TrackPoint with its distance from the map centre and can build such pairs for a whole
 * PointList. It sorts them only when a centre is known and sorting is asked for.
 */
package unnamed;

public class DistancedPoint
{
	public TrackPoint point;
	public double distance;

	public DistancedPoint(TrackPoint p, double dist)
	{
		point = p;
		distance = dist;
	}

	public DistancedPoint(TrackPoint p)
	{
		// -1 marks a distance that was never measured.
		this(p, -1);
	}

	public static DistancedPoint[] sortByDistance(PointList list, boolean first)
	{
		DistancedPoint[] points = new DistancedPoint[list.size()];
		int i = 0;
		GeoPoint center;
		GameHost host = AppContext2.getHost();
		
		// Without a host or map view there is no centre, and the list comes back in its original
		// order with every distance at -1.
		center = (host==null || host.getMapView() == null) ? null : host.getMapView().getCenter();

		int max = list.size();
		for(i = 0; i < max; i++)
		{
			TrackPoint point = (TrackPoint) list.get(i);
			if(center != null)
				points[i] = new DistancedPoint(point, point.distanceTo(center));
			else
				points[i] = new DistancedPoint(point);
		}
		if(center != null && first)
		{
			int offset = 0;
			// A list that starts with a "Track-Start" point passes offset 2 to sortInto instead of
			// 0.
			if(points.length > 0 && points[0].point.getDescription().equals("Track-Start")) offset = 2;
			DistancedPoint[] sorted = new DistancedPoint[points.length];
			MathUtil.sortInto(points, sorted, offset, new DistanceComparator());
			return sorted;
		}
		return points;
	}
}
