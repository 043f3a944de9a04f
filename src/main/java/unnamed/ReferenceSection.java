package unnamed;

/**
 * EineReferenzeierter Bereich im Rasterbild mit Markierungspunkten.
 */
public class ReferenceSection {

	/** Maßstab (Pixel pro Meter). */
	private double metersPerUnit;
	/** Pixel pro Einheit. */
	private double pixelsPerX;
	private double pixelsPerY;
	/** Geographische Entfernung P0/P1 (für die Linearfaktoren). */
	private double baseDistance;
	private double mSkew;
	private double sinAlpha;
	/** Zoomstufe. */
	public int zoom = 0;

	/**
	 * A section always holds exactly three points.
	 */
	public ReferencePoint[] points = new ReferencePoint[3];

	public ReferenceSection(final int px[], final int py[],
	        final GeoPoint points[]) {
		for (int p = 0; p < 3; p++) {
			this.points[p] = new ReferencePoint(px[p], py[p],
			        points[p]);
		}
		computeAngles();
		computeScale();
	}

	/**
	 * Compute the skew of the section axes.
	 */
	private void computeScale() {
		// Compares the pixel step from point 1 to point 2, scaled to meters, with the map-point
		// step. Must run after computeAngles().
		final int dx = points[2].pixelX - points[1].pixelX;
		final int dy = points[2].pixelY - points[1].pixelY;
		final double qx = dx / (metersPerUnit * pixelsPerX);
		final double qy = dy / (metersPerUnit * pixelsPerY);
		final double dgy = points[2].mapPoint.y - points[1].mapPoint.y;
		final double dgx = points[2].mapPoint.x - points[1].mapPoint.x;
		mSkew = (dgx * qx - dgy * qy) / (qy * qy + qx * qx);
		sinAlpha = Math.sqrt(1 - mSkew * mSkew);
	}

	/**
	 * Convert geograpghic coordinate to pixel.
	 * 
	 * @param geoPos
	 *            Geographische Koordinate die umgerechnet werden soll.
	 * @param p
	 *            Ergebnisfeld in welchen das Ergebnis geschrieben wird.
	 * @return X/Y-Pixel-Koordinate.
	 */
	public int[] toPixel(final GeoPoint geoPos, int p[]) {
		if (p == null) {
			p = new int[2];
		}

		// Basisentfernung.
		final double c = baseDistance;
		// Entfernung bekannter Punkte zur geographischen Position.
		final double b = points[0].worldCoord.distanceTo(geoPos);
		final double a = points[1].worldCoord.distanceTo(geoPos);

		// Law of cosines at point 0: qq is the cosine between the baseline to point 1 and the
		// target. For b = 3, c = 4, a = 5, qq is 0, a right angle. b = 0 divides by zero.
		final double qq = (b * b + c * c - a * a) / (c * (2.0 * b));

		// qq·b is the distance along the baseline. abs() maps targets behind point 0 onto the same
		// side.
		p[0] = (int) (Math.abs(qq * b) * metersPerUnit * pixelsPerX)
		        + points[0].pixelX;

		final double alpha = MathUtil.acos(qq);
		final double m = Math.sin(alpha) * b;
		p[1] = (int) (Math.abs(m) * metersPerUnit * pixelsPerY)
		        + points[0].pixelY;

		return p;
	}

	/**
	 * Compute scale factor between different coordinate systems.
	 */
	private void computeAngles() {
		// Measures the geographic and pixel triangles of the three points to derive the per-axis
		// pixel factors.
		double d20 = points[0].worldCoord.distanceTo(
		        points[2].worldCoord);
		double d20pix = points[0].distanceTo(points[2]);

		// Linearfaktoren.
		double d21pix = points[0].distanceTo(points[1]);
		double d12pix = points[1].distanceTo(points[2]);

		// "optimale" Linie: Durch die geographischen Koordinaten
		// festegelegte Seiten eines Dreiecks.
		double d12 = points[1].worldCoord.distanceTo(
		        points[2].worldCoord);
		double d10 = points[0].worldCoord.distanceTo(
		        points[1].worldCoord);

		final double cosAlpha =
		        // Satz des Kosinus.
		        ((d20 * d20) + (d10 * d10) - (d12 * d12))
		                / (2 * d20 * d10);
		baseDistance = d10;
		// Pixelentfernung geteilt durch die geographische Entfernung ergibt
		// die Pixel pro Meter.
		metersPerUnit = d20pix / d20;

		// Berechne den Abstand von P1 zu (P0P2).
		// Daraus ergibt sich der Faktor für die Y-Achse.
		final double d12Norm = Math.abs(Math.sin(MathUtil.acos(cosAlpha)) * d20) * metersPerUnit;
		pixelsPerY = d12pix / d12Norm;
		final double d10Norm = Math.abs(d20 * cosAlpha) * metersPerUnit;
		pixelsPerX = d21pix / d10Norm;
	}

	/**
	 * Expects exactly 12 comma fields: x, y, lat and lon for each of three points. zoom comes from
	 * the first point's map point. computeAngles() must precede computeScale(). Any failure
	 * propagates unchanged.
	 */
	public ReferenceSection(String descr) {
		try {
			String[] section = Messages.split(descr, ',', 99);
			if (section.length != 12) {
				throw new Exception("Invalid ReferenceSection \"" + descr
				        + "\"");
			}
			int p = 0;
			for (int j = 0; j < 3; j++) {
				int i = j * 4;
				int x = Integer.parseInt(section[i++].trim());
				int y = Integer.parseInt(section[i++].trim());
				double lat = Double.valueOf(section[i++].trim()).doubleValue();
				double lon = Double.valueOf(section[i++].trim()).doubleValue();
				points[p++] = new ReferencePoint(x, y, new GeoPoint(lat, lon, 0));
			}
			zoom = points[0].mapPoint.zoom;
			computeAngles();
			computeScale();
		} catch (Throwable exc) {
			throw rethrow(exc);
		}
	}

	@Override
	public String toString() {
		return points[0].toString() + ", " + points[1].toString() + ", "
		        + points[2].toString();
	}

	/**
	 * Rethrows the given exception unchanged, also checked ones.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
