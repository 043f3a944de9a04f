/*
 * Predicate that decides whether a given map source is accepted.
 */
package unnamed;

public interface PositionFilter {
   boolean accepts(MapSource source);
}
