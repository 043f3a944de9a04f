package unnamed;

/**
 * Projection class with polynomial transformation.
 */
public class PolynomialProjection
        extends Projection {

	/** Formel zur Transformation Pixel --> geographische Koordinaten. */
	private PolynomialFunction lonPoly;
	private PolynomialFunction latPoly;
	private PolynomialFunction xPoly;
	private PolynomialFunction yPoly;

	/**
	 * Reads exactly 9 coefficients from parts[start] onward. Too few fields throws.
	 */
	private double[] parseCoefficients(final String[] parts, final int start) {
		double a[] = new double[9];
		
		if (parts.length < (start + 9)) {
			throw new IllegalArgumentException("Not enough parts!");
		}
		
		for (int i = start; i < (start + 9); i++) {
			a[i-start] = Double.parseDouble(parts[i]);
		}
		return a;
	}
	
	public PolynomialProjection(final String[] parts,
	        final ReferenceSection referenceSections[]) {

		super(referenceSections);
		try {
			// Exactly 37 fields: the type name, then four blocks of 9 coefficients at 1, 10, 19
			// and 28 for lon, lat, x and y.
			if ((parts == null) || (parts.length != 37)) {
				throw new Exception("PolynomProjection requires 37 parameters, "
				        + "UTM and 4x9 polynomial coefficients!");
			}
			lonPoly = new PolynomialFunction(parseCoefficients(parts, 1));
			latPoly = new PolynomialFunction(parseCoefficients(parts, 10));
			xPoly = new PolynomialFunction(parseCoefficients(parts, 19));
			yPoly = new PolynomialFunction(parseCoefficients(parts, 28));
		} catch (final Throwable ex) {
			throw rethrow(ex);
		}
	}

	/**
	 * Convert geograohic coordinate to pixel.
	 * 
	 * @param geoPoint
	 *            Geographic coordinate to convert.
	 * @return Array {@code int[]} with {@code x/y} pixel coordinates.
	 */
	@Override
	public int[] toPixel(final GeoPoint geoPoint) {
		// Latitude is passed as the polynomial's x and longitude as its y.
		return new int[] {
		        // X: lon(w), Y: lat
		        round(xPoly.evaluate(geoPoint.getLatitude(),
		                geoPoint.getLongitude())),
		        round(yPoly.evaluate(geoPoint.getLatitude(),
		                geoPoint.getLongitude()))
		};
	}

	/**
	 * Convert geographic coordinate into pixel coordinate.
	 */
	@Override
	public int[] toPixel(final GeoPoint geoPoint, final int p[]) {
		// Unlike the base class, p must not be null here; no array is created.
		p[0] = round(xPoly.evaluate(geoPoint.getLatitude(),
		        geoPoint.getLongitude()));
		p[1] = round(yPoly.evaluate(geoPoint.getLatitude(),
		        geoPoint.getLongitude()));
		return p;
	}

	/**
	 * Convert pixel coordinate ini geo location.
	 * 
	 * @param px
	 *            Pixel x coordinate.
	 * @param py
	 *            Pixel y index.
	 */
	@Override
	public GeoPoint toGeo(final int px, final int py) {
		// The pixel-to-geo polynomials take pixel x and y directly. The lonPoly result is passed
		// as the first GeoPoint argument.
		return new GeoPoint(lonPoly.evaluate(px, py),
		        latPoly.evaluate(px, py), 0);
	}
	
	/**
	 * Unused: the polynomials replace forward/inverse, and calibrate() must not be called for this
	 * class.
	 */
	@Override
	protected double[] forward(double latitude, double longitude) {
		return null;
	}
	@Override
	protected double[] inverse(double x, double y) {
		return null;
	}

	/**
	 * Rethrows the given exception unchanged, also checked ones.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
