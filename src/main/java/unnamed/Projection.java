package unnamed;

/**
 * Base class for coordinate transformations.
 */public abstract class Projection {

	/**
	 * Projected bounds of reference points 0 and 2, filled by calibrate(). They stay 0 until
	 * calibrate() runs, so the base toPixel/toGeo then divide by zero.
	 */
	private double minX, minY;
	private double maxX, maxY;

	public ReferenceSection sections[];
	public  ReferenceSection section;

	/**
	 * Creates a projection for a layer.
	 * 
	 * @param sections
	 *            The reference sections (one or more) of a projection parameter
	 *            string.
	 */
	public Projection(final ReferenceSection sections[]) {
		this.sections = sections;
		if ((this.sections != null) && (this.sections.length > 0)) {
			// section is the first reference section. With null or empty sections it stays null.
			section = this.sections[0];
		}
	}

	protected Projection() {}

	/**
	 * Calibrates the projection, so that the relation between pixel
	 * coordinates and the coordinates in the projection system can be
	 * determined.
	 */
	protected void calibrate() {
		final ReferencePoint p1 = section.points[0];
		final ReferencePoint p3 = section.points[2];
		double result[] = forward(p1.worldCoord.getLatitude(),
		        p1.worldCoord.getLongitude());
		minX = result[0];
		minY = result[1];

		result = forward(p3.worldCoord.getLatitude(), p3.worldCoord.getLongitude());
		maxX = result[0];
		maxY = result[1];
	}

	protected abstract double[] forward(double latitude, double longitude);

	protected abstract double[] inverse(double x, double y);

	/**
	 * Rundet zur nächsten Ganzzahl.
	 * 
	 * @param val
	 *            Fliesskommazahl
	 * @return Ganzzahl
	 */
	public static int round(final double val) {
		final int res = (int) Math.floor(val);
		if ((val - res) >= 0.5) {
			return res + 1;
		} else {
			return res;
		}
	}

	/**
	 * Convert geo coordinate to pixel.
	 * 
	 * @param geoPoint
	 *            Geographic coordinate to convert.
	 * @return Array {@code float[]} with {@code x/y} pixel coordinates.
	 */
	public float[] toPixelFloat(final GeoPoint geoPoint) {
		// Goes through the int result, so fractional pixels are lost.
		final int[] p = toPixel(geoPoint, null);
		return new float[] {
		        p[0], p[1]
		};
	}

	/**
	 * Convert geo coordinate to pixel.
	 * 
	 * @param geoPoint
	 *            Geographic coordinate to convert.
	 * @return Array {@code int[]} with {@code x/y} pixel coordinates.
	 */
	public int[] toPixel(final GeoPoint geoPoint) {
		return toPixel(geoPoint, null);
	}

	/**
	 * Converts a geographic coordinate into pixel coordinate.
	 * 
	 * @param geoPoint
	 *            Location geo coordinate.
	 * @param p
	 *            Pixel coordindate where to store result.
	 * @return {@code p} with screen pixel coordinate.
	 */
	public int[] toPixel(final GeoPoint geoPoint, int p[]) {
		final double result[] = forward(geoPoint.getLatitude(),
		        geoPoint.getLongitude());
		final double x = result[0];
		final double y = result[1];

		final ReferencePoint p1 = section.points[0];
		final ReferencePoint p3 = section.points[2];

		// Linear interpolation. For example, minX 0, maxX 1000, pixelX 0..500 and x 250 give px
		// 125.
		final double px = ((x - minX) / (maxX - minX))
		        * (p3.pixelX - p1.pixelX)
		        + p1.pixelX;
		final double py = ((y - minY) / (maxY - minY))
		        * (p3.pixelY - p1.pixelY)
		        + p1.pixelY;
		if (p == null) {
			p = new int[2];
		}
		p[0] = round(px);
		p[1] = round(py);
		return p;
	}

	/**
	 * Convert geo coordinate to pixel.
	 * 
	 * @param geoPoint
	 *            Geographic coordinate to convert.
	 * @param p
	 *            Pixel array {@code p[0]} means x pixel and {@code p[1]} y
	 *            pixel.
	 * @param zoom
	 *            zoom factor.
	 * @return Array {@code p} with calculated pixel coordinates. (Returns
	 *         {@code p}).
	 */
	public int[] toPixel(final GeoPoint geoPoint, final int p[], final int zoom) {
		// zoom is ignored; this is the same as toPixel(geoPoint, p).
		return toPixel(geoPoint, p);
	}

	/**
	 * Converts a pixel coordinate into a geographic coordinate.
	 * 
	 * @param px
	 *            X-value of pixel coordinate.
	 * @param py
	 *            Y-value of pixel coordinate.
	 * @return Geographic coordinate, never {@code null} but {@code loc.z}
	 *         attribute is zero.
	 */
	public GeoPoint toGeo(final int px, final int py) {
		final ReferencePoint p1 = section.points[0];
		final ReferencePoint p3 = section.points[2];

		// Reverse of the interpolation in toPixel. The result always has z = 0.
		final double x = minX + (((double) (px - p1.pixelX) / (p3.pixelX - p1.pixelX)) * (maxX - minX));
		final double y = minY + (((double) (py - p1.pixelY) / (p3.pixelY - p1.pixelY)) * (maxY - minY));

		final double result[] = inverse(x, y);

		return new GeoPoint(result[0], result[1], 0);
	}

	/**
	 * Erzeugt eine Projektion anhand eines Parameterstrings, der die
	 * Projektion sowie die Transformationsparameter definiert.
	 * 
	 * @param description
	 *            Projektions-String.
	 * @param referenceSections
	 *            Transformationsparameter.
	 * @return Projektionsobjekt.
	 * @throws Exception
	 */
	public static Projection create(final String description,
	        final ReferenceSection referenceSections[]) {
		// A null or empty description gives UTM with null parts. Otherwise the first comma field
		// picks the projection, case-insensitive, and an unknown name throws. Constructor failures
		// propagate unchanged.
		Projection projection;
		try {
			if ((description == null) || (description.length() == 0)) {
				projection = new UtmProjection(null, referenceSections);
			} else {
				String[] parts = Messages.split(description,
				        ',', 99);
				if (parts.length > 0) {
					final String p = parts[0];
					if (p.equalsIgnoreCase("UTM")) {
						projection = new UtmProjection(parts,
						        referenceSections);
					} else if (p.equalsIgnoreCase("CH1903")) {
						projection = new Ch1903Converter(parts,
						        referenceSections);
					} else if (p.equalsIgnoreCase("LEGACY")) {
						projection = new LegacyProjection(parts,
						        referenceSections);
					} else if (p.equalsIgnoreCase("POLY")) {
						projection = new PolynomialProjection(parts,
						        referenceSections);
					} else if (p.equalsIgnoreCase("GEO")) {
						projection = new GeoProjection(parts,
								referenceSections);
					} else if (p.equalsIgnoreCase("OSM")) {
						projection = new OsmProjection(parts,
								referenceSections);
					} else {
						throw new Exception("Projection not found: "
						        + description);
					}
				} else {
					throw new Exception("Invalid Parameterstring detected: " + description);
				}
			}
		} catch (final Throwable ex) {
			throw rethrow(ex);
		}
		return projection;
	}

	/**
	 * Rethrows the given exception unchanged, also checked ones.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
