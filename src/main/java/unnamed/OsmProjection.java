/*
 * Maps latitude and longitude to global pixel coordinates of a Web Mercator tile grid at one fixed
 * zoom, and back. toPixel and toGeo are overridden with their own formulas, so the
 * reference-section scaling of the base class is not used here.
 */
package unnamed;

/**
 * Open street map projection.
 */
public class OsmProjection extends Projection {

	/** Zoom level of the map. */
	private int zoom;

	public OsmProjection(final String[] parts, 
            final ReferenceSection[] sections) {
	    super(sections);
	    // parts[1] holds the zoom; parts[0] is the key that chose this class in Projection.create.
	    zoom = Integer.valueOf(parts[1]);
	}
	
	@Override
	protected double[] forward(double latitude, double longitude) {
		return null;
	}
	@Override
	protected double[] inverse(double x, double y) {
		return null;
	}

	/**
	 * Convert geo coordinate into pixel coordinate.
	 */
	@Override
	public int[] toPixel(final GeoPoint geoPoint, int p[/*xy*/]) {
		final double latDeg = geoPoint.getLatitude();
		final double lonDeg = geoPoint.getLongitude();
		
		// For zoom >= 1, 2 << (zoom-1) equals 2^zoom, the tile count per axis. For example, zoom 3
		// gives 8, so longitude 0 maps to 4 tiles.
		double lambda = (lonDeg + 180.0) / 360.0 * (2 << (zoom-1)); // x
		double phi = latDeg * Math.PI / 180.0;
		// This is the Mercator y in tiles, counted from the top. Latitude 0 gives tan(pi/4) = 1
		// and a log of 0, so y = 0.5 * 8 = 4 at zoom 3.
		double y = (1.0 - MathUtil.log(Math.tan(phi / 2.0 + Math.PI / 4.0)) / Math.PI) / 2.0  * (2 << (zoom-1));
		
		if (p == null) {
			p = new int[2];
		}
		// Tiles are scaled to 256 pixels each, and adding 0.5 before truncating rounds
		// non-negative values. For example, 4 tiles becomes pixel 1024.
		p[0] = (int)((lambda - 0                     /*x0*/) * 256.0 + 0.5);
		p[1] = (int)((y      - 0                     /*y0*/) * 256.0 + 0.5);
		return p;
	}

	/**
	 * Convert pixel coordinate into geo coordinate, {@code null} if it is out
	 * of range.
	 */
	@Override
	public GeoPoint toGeo(final int x, final int y) {
		double lambda = (x / 256.0) / (2 << (zoom-1)) * 360.0 - 180.0;
		
		// This inverts the Mercator y formula, so pixel 1024 at zoom 3 gives phi 0.
		double phi = MathUtil.atan( MathUtil.exp( (1.0 - 2 * ((y/256.0) / (2 << (zoom-1)))) * Math.PI)) * 2.0 - Math.PI/2.0; 
		double latDeg = phi * 180.0 / Math.PI;
		double lonDeg = lambda;
		// Pixels outside the world grid yield null rather than a point.
		if ((latDeg < -90) || (latDeg > 90)) {
			Logger.error("toCoordinate: " + x + "," + y + " Invalid Latitude: " + latDeg);
			return null;
		}
		if ((lonDeg < -180) || (lonDeg > 180)) {
			Logger.error("toCoordinate: " + x + "," + y + " Invalid Longitude: " + lonDeg);
			return null;
		}
		return new GeoPoint(latDeg, lonDeg, 0.0F);
	}
}
