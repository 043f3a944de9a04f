/*
 * Route source contract: a status segment, index lookup for a position, and a readiness check.
 */
package unnamed;

public interface RouteProvider {
   RouteSegment getStatus();

   int[] getIndices(GeoPoint position);

   boolean isReady();
}
