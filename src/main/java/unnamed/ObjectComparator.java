/*
 * Compares two objects for an ordering; implementations decide what the returned int means.
 */
package unnamed;

public interface ObjectComparator {
   int compare(Object first, Object second);
}
