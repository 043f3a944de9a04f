/*
 * Reports summary figures for one track: duration from the first and last timestamps, ascent and
 * descent totals, and distance or elapsed time at the track point nearest a given position. The
 * nearest point is cached on the track in cursor and source and reused while the query position
 * does not differ. interpolateDistance works separately on a list of plane points.
 */
package unnamed;

public class TrackSummary {

  private Track track;

  public TrackSummary(Track track) {
    this.track = track;
  }

  public long getDuration() {
    long duration = 0;
    // Gaps below 10, including negative ones when timestamps run backwards, report zero.
    if (track.getPointCount() > 0) {
      long first = track.getTrackPoint(0).timestamp;
      long last = track.getTrackPoint(track.getPointCount() - 1).timestamp;
      long gap = last - first;
      if (gap >= 10) {
        duration = gap;
      }
    }
    return duration;
  }

  public float getAscent() {
    return track.totalAscend;
  }

  public float getDescent() {
    return track.totalDecline;
  }

  public int getDistanceAt(GeoPoint coord) {
    int dist = 0;
    TrackPoint p = findNearestPoint(coord);
    if (p != null) {
      // flags holds the point's cumulative distance as filled in by TrackUtils.computeSegments.
      dist = p.flags;
    }
    return dist;
  }

  public int[] getPointStats(GeoPoint coord) {
    int[] result = null;
    TrackPoint p = findNearestPoint(coord);
    if (p != null) {
      int dist = p.flags;
      TrackPoint first = ((TrackPoint) track.getActivePoints().get(0));
      int duration = (int) ((p.getTimeMillis() - first.getTimeMillis()) / 1000);
      result = new int[] { dist, duration };
    }
    return result;
  }

  private TrackPoint findNearestPoint(GeoPoint coord) {
    TrackPoint result;
    boolean searchNecessary = track.cursor == null || track.source == null || track.source.differsFrom(coord);
    if (searchNecessary) {
      result = searchNearestPoint(coord);
      track.cursor = result;
      track.source = coord;
    } else {
      result = track.cursor;
    }
    return result;
  }

  private TrackPoint searchNearestPoint(GeoPoint coord) {
    TrackPoint point = null;
    PointList track = this.track.getActivePoints();
    int filterMode = this.track.getFilterMode();
    // A filter mode of -1 means no fixed index: the nearest point is searched and its index
    // remembered in lastIndex; any other value is used directly as the index.
    if (filterMode == -1) {
      filterMode = TrackUtils.nearestIndex(coord, track);
      this.track.state.lastIndex = filterMode;
    }
    if (filterMode != -1 && track != null && track.size() > filterMode) {
      point = (TrackPoint) track.get(filterMode);
    }
    return point;
  }

  /**
   * Walks plane points ordered by x and returns the summed positive y rises up to x = distance,
   * interpolating within the step that contains it. Example: (0,0), (100,10), (200,30) with
   * distance 150 give 10 + 20/100*50 = 20; a distance past the last x returns the total rise 30,
   * and an empty list gives 0.
   */
  public static int interpolateDistance(PointList segments, float distance) {
    float yf = 0.0F;
    int sc = segments.size();
    Object[] items = segments.toArray();

    if (sc > 0) {
      float xs = 0.0F;
      PlanePoint p1 = (PlanePoint) items[0];
      int i = 0;

      float xd;
      float yd;
      for (; i < sc; ++i) {
        PlanePoint p2 = (PlanePoint) items[i];
        xd = p2.y - p1.y;
        yd = p2.x - p1.x;
        if (p2.x >= distance) {
          // A falling or flat step adds its own change instead of an interpolated share.
          yf = (xd > 0.0F ? xd / yd * (distance - p1.x) : xd) + xs;
          break;
        }

        p1 = p2;
        xs += xd > 0.0F ? xd : 0.0F;
      }
      // beyond the last point: the whole rise
      if (i == sc) {
        yf = xs;
      }

      // the last point is fetched but not used
      segments.get(sc - 1);
    }

    return (int) yf;
  }
}
