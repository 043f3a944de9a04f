package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The projections that the maps' descriptors name.
 */
public class ProjectionTest {

    @Test
    public void osmSwissAndReferenceCoordinatesComeOutAsTheFormulasGive() {
        Projection osm = Projection.create("OSM,10", null);
        // At zoom 10 the world is 256 × 2^10 = 262144 px wide. 11°E gives (11 + 180) / 360 ×
        // 262144 ≈ 139082, and its centre 131072 maps back to (0, 0).
        assertArrayEquals(new int[]{139082, 92203}, osm.toPixel(new GeoPoint(47.0, 11.0, 0)));
        GeoPoint back = osm.toGeo(131072, 131072);
        assertEquals(0.0, back.getLatitude(), 1e-9);
        assertEquals(0.0, back.getLongitude(), 1e-9);

        // The third argument is the separator between the east and north parts.
        assertEquals("E 643489,N 94426", Ch1903Converter.formatCoordinates(46.0, 8.0, ','));

        // a map's "ref" section: a point on the row of reference point 0 lies on its pixel row
        Projection legacy = Projection.create("LEGACY", new ReferenceSection[]{
                new ReferenceSection("0,100,47.0,8.0, 1000,100,47.0,9.0, 0,1100,46.0,8.0")});
        assertEquals(100, legacy.toPixel(new GeoPoint(47.0, 9.0, 0))[1]);
    }
}
