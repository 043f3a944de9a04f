package unnamed;

/**
 * An earth ellipsoid: its name, semi-major axis a in metres and squared eccentricity e2.
 */
public class Ellipsoid {
    public final String name;
    public final double a;
    /**
     * Squared eccentricity, not the eccentricity itself; 0 would describe a sphere.
     */
    public final double e2;

    public Ellipsoid(String name, double a, double e2) {
        this.name = name;
        this.a = a;
        this.e2 = e2;
    }
}
