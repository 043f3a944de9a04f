package unnamed;

/**
 * A factory class for loading ellipsoids.
 */
public class Ellipsoids {
	
	/** No constructor. */
	private Ellipsoids() {}
	/**
	 * Index 0 is the only entry.
	 */
	private static Ellipsoid ELLIPSOIDS[] = {
		new Ellipsoid("WGS-84", 6378137, 0.00669438d),
	};
	
	/**
	 * Return a predefined ellipsoid.
	 * 
	 * @param id
	 *            Id.
	 * @return Ellipsoid with the defined id or {@code null} if not found.
	 */
	public static Ellipsoid getEllipsoid(final int id) {
		final Ellipsoid ellipsoid;
		// Any id other than 0 returns null.
		if ((id < 0) || (id > 0)
		) {
			ellipsoid = null;
		} else {
			ellipsoid = ELLIPSOIDS[id];
		}
		return ellipsoid;
	}
	
	/**
	 * Lookup predefined ellipsoid by ID (String).
	 * 
	 * @param id
	 *            ID as string (e.g. "WGS84").
	 * @return Predefined Ellipsoid.
	 */
	public static Ellipsoid findEllipsoid(final String id) {
		// Only "WGS84", case-insensitive, is known. Never returns null: unknown ids throw, and a
		// null id fails on the call.
		Ellipsoid ellipsoid = null;
		if (id.equalsIgnoreCase("WGS84")) {
			ellipsoid = getEllipsoid(0); 
		}
		if (ellipsoid == null) {
			throw new RuntimeException("Unkown Ellipsoid " + id);
		}
		return ellipsoid;
	}
}
