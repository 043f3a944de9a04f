/*
 * Lets the browser display and rename files under names other than their raw ones.
 */
package unnamed;

public interface PathResolver {
  String resolveTitle(String theName);
  String combinePath(String theBaseDir,String theFile);
  String resolveLabel(String theRawName);
}
