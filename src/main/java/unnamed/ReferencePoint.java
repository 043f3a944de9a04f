package unnamed;

/**
 * Punkt zur Referenzierung von Rasterbildern.
 * 
 */
public class ReferencePoint {

	/** Pixel X/Y. */
	public int pixelX,pixelY;
	/** Geographische Koordinaten. */
	public GeoPoint worldCoord;
	/** Punkt in Kartenprojektion. */
	public MapPoint mapPoint;
	
	/**
	 * Erzeugt einen lokalen Referenzpunkt.
	 * @param x Rasterbild X-Koordinate.
	 * @param y Rasterbild Y-Koordinate.
	 * @param geo Geographische Koordinaten.
	 */
	public ReferencePoint(final int x, final int y, final GeoPoint geo) {
		this(x,y,geo,true);
	}

	/**
	 * With intMapPoint false, mapPoint stays null. ReferenceSection.computeScale reads mapPoint,
	 * so points used there need it. geo must be non-null when it is true.
	 */
	public ReferencePoint(final int x, final int y,
			final GeoPoint geo, final boolean intMapPoint) {
		pixelX = x;
		pixelY = y;
		worldCoord = geo;
		if (intMapPoint) {
			mapPoint = PointFactory.create(0, (float)geo.getLatitude(), (float)geo.getLongitude());
		}
	}
	/**
	 * Berechnet den Abstand zu dem Referenzpunkt {@code p0}.
	 * @param p0 Anderer Referenzpunkt.
	 * @return Entfernung in Pixels.
	 */
	public double distanceTo(final ReferencePoint p0) {
		// Integer squares overflow for pixel differences above 46340. For example, dx 3 and dy 4
		// give 5.
		final int dx = p0.pixelX - pixelX;
		final int dy = p0.pixelY - pixelY;
		final double result = Math.sqrt((dx*dx)+(dy*dy));
		return (result);
	}
	
	/**
	 * Textdarstellung.
	 * @return X,Y,GEOP 
	 */
	@Override
	public String toString() {
		// A missing world coordinate yields a marker string instead of failing.
		return
			(worldCoord == null) ? "mWorldCoordinate==null"
		: (pixelX + "," + pixelY + "," + worldCoord.format(3));
	}
}
