/*
 * Per-track parse counters: segment depth, previous point, point count, start time.
 */
package unnamed;

class ParseState {
  TrackPoint lastPoint;
  Track track = new Track(false, "Trackname");
  int depth = 0;
  int pointCount = 0;
  long startTime = System.currentTimeMillis();

  ParseState() {
    super();
  }
}
