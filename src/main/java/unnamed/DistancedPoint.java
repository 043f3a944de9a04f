package unnamed;

/**
 * Point paired with its distance from the map centre; -1 means unknown.
 */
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
		this(p, -1);
	}

	public static DistancedPoint[] sortByDistance(PointList list, boolean first)
	{
		DistancedPoint[] rgdp = new DistancedPoint[list.size()];
		int i = 0;
		GeoPoint pc;
		GameHost frame = AppContext2.getHost();
		
		// With no host or map view no distances are computed and the list order is kept.
		pc = (frame==null || frame.getMapView() == null) ? null : frame.getMapView().getCenter();

		int max = list.size();
		for(i = 0; i < max; i++)
		{
			TrackPoint p2 = (TrackPoint) list.get(i);
			if(pc != null)
				rgdp[i] = new DistancedPoint(p2, p2.distanceTo(pc));
			else
				rgdp[i] = new DistancedPoint(p2);
		}
		if(pc != null && first)
		{
			int offset = 0;
			// A leading "Track-Start" point makes the sort start at index 2, keeping the first two
			// entries in place.
			if(rgdp.length > 0 && rgdp[0].point.getDescription().equals("Track-Start")) offset = 2;
			DistancedPoint[] rgdp2 = new DistancedPoint[rgdp.length];
			MathUtil.sortInto(rgdp, rgdp2, offset, new DistanceComparator());
			return rgdp2;
		}
		return rgdp;
	}
}
