/*
 * Static helpers for track files and elevation profiles. computeSegments fills each point's flags
 * with cumulative distance and collects sampled (distance, elevation) plane points into
 * state.extremes; smoothGraphTo then simplifies that list, sums descent and turns each y into
 * running ascent; rescaleDistances stretches point distances by the slope those samples imply.
 * Other helpers rename files with stats, parse section headers, project points and filter freshly
 * recorded points, and several of them share static scratch arrays that keep state between calls.
 */
package unnamed;

import java.util.Date;

public class TrackUtils {

  /**
   * Number of points filterPoint has removed in the current straight run; it also indexes
   * distPoints, which holds at most 10.
   */
  private static int pointCount;
  /**
   * Two-slot buffer receiving map coordinates in applyProjection.
   */
  static int[] xy;
  private static int[] comp;
  private static TrackPoint[] distPoints;

  public static String getDocumentPath(Track track) {
    // Null unless the attributes hold a non-empty doc entry, which is appended to the track's
    // directory path.
    String path = null;
    if (track.getAttributes() != null) {
      String doc = track.getAttributes().getString("doc");
      if (doc != null && doc.length() > 0) {
        path = Messages.toDirectoryPath(track.getDirectory()) + doc;
      }
    }
    return path;
  }

  public static String dateStamp() {
    StringBuffer date = new StringBuffer(DateUtils.formatTimestamp(new Date()));
    // Every non-digit of the formatted time becomes an underscore, so the stamp consists of digits
    // and underscores.
    for (int i = 0; i < date.length(); ++i) {
      char c = date.charAt(i);
      if (c < '0' || c > '9') {
        date.setCharAt(i, '_');
      }
    }
    return date.toString();
  }

  public static void renameWithStats(Track track, boolean doReplace) {
    String p = track.getUrl();
    // Only URLs ending in trk whose distance exceeds 10 are renamed.
    if (p.endsWith("trk") && track.distance > 10.0F) {
      int hashIndex = p.indexOf('#');
      int dotIndex = p.lastIndexOf('.');
      // A URL with # already carries stats: it is cut at # and restamped unless doReplace is set,
      // in which case it is left alone; without # the cut is at the last dot.
      if (hashIndex == -1 || !doReplace) {
        if (hashIndex == -1) {
          hashIndex = dotIndex;
        }
        if (hashIndex != -1) {
          String path1 = p.substring(0, hashIndex);
          String path2 = p.substring(dotIndex);
          int sl = path1.lastIndexOf('/');
          if (sl != -1) {
            ++sl;
            String path3 = path1.substring(sl);
            // The duration is divided by 60 twice to split it into hours and minutes.
            // Example: 7500 gives 125, which is 2h05.
            int len = (int) track.summary.getDuration();
            len /= 60;
            int min = len % 60;
            int std = len / 60;
            // Example: distance 12045 and ascent 300 give "#12km04#300m#2h05" followed by the
            // extension: the decimals and the minutes have two digits.
            int decimals = (int) track.distance % 1000 / 10;
            String stats = "#" + (int) track.distance / 1000 + "km" + (decimals < 10 ? "0" : "") + decimals + "#" + (int) track.totalAscend + "m#" + std + "h" + (min < 10 ? "0" : "") + min + path2;
            String newPath = path3 + stats;
            try {
              // rename receives the old full path and the new bare file name; the URL changes only
              // if rename returns normally.
              ExportTask.rename(p, newPath);
              track.setUrl(path1 + stats);
            } catch (Exception e) {
            }
          }
        }
      }
    }
  }

  public static void copyPoints(Track src, Track dst) {
    // endUpdate runs in finally so the source leaves update mode even if adding a point throws.
    src.beginUpdate();
    try {
      PointList points = src.getPoints();
      Object[] data = points.toArray();
      int count = points.size();
      for (int i = 0; i < count; i++) {
        dst.addPoint((TrackPoint) data[i]);
      }
    } finally {
      src.endUpdate();
    }
  }

  /**
   * Packs y into the bits from 17 upward and x divided by 4 into the low 17 bits; x 1000 and y 300
   * give 300 << 17 | 250 = 39321850.
   */
  public static int packCoords(float x, float y) {
    return (int) y << 17 | 0x1ffff & (int) x / 4;
  }

  public static void checkType(int sectionType) throws TrackException {
    // Section type 1 is points and 2 is track, matching parseSectionType and sectionTypeName.
    if (sectionType != 1 && sectionType != 2) {
      throw new TrackException("0085 Track::checkType(@) Invalid Type!", "" + sectionType);
    }
  }

  public static int parseSectionType(String line) {
    int result;
    if (line.startsWith("[track")) {
      result = 2;
    } else if (line.startsWith("[points")) {
      result = 1;
    } else {
      throw new RuntimeException(Messages.format("0089 Illegal token in start section \"@\"", new String[] {line}));
    }
    return result;
  }

  public static String sectionTypeName(int type) {
    String name;
    switch (type) {
      case 1:
        name = "[points]";
        break;
      case 2:
        name = "[track]";
        break;
      default:
        throw new IllegalArgumentException(Messages.format("0090 Track.sectiontype2str(@)", new String[] {"" + type}));
    }
    return name;
  }

  public static void applyProjection(TrackPoint p, MapView3 map) {
    if (map != null && p != null) {
      // The projection goes into the shared xy array and is then copied to the point's map
      // coordinates.
      map.project(p, xy, 10);
      p.mapX = xy[0];
      p.mapY = xy[1];
    }
  }

  /**
   * Each reference point's x is a cumulative distance and its y, after smoothGraphTo, the
   * cumulative ascent; the points up to the first one reaching that x are scaled by sqrt(x²+y²)/x.
   * Example: x 400 and y 300 give length 500 and scale 1.25, so a point at 400 moves to 500.
   */
  public static void rescaleDistances(Track track, boolean moveEdges) {
    int th = 0;

    PointList points = track.getPoints();
    PointList refpoints = track.state.extremes;
    int pc = points.size();
    int rc = refpoints.size();
    if (rc > 1 && pc > 1) {
      Object[] data = points.toArray();
      Object[] refdata = refpoints.toArray();
      int prev = 0;
      int start = 0;
      TrackPoint p = null;

      // Reference point 0 is skipped; start marks the first point not yet scaled, so each point is
      // scaled at most once.
      for (int i = 1; i < rc; ++i) {
        PlanePoint rp = (PlanePoint) refdata[i];
        while (prev < pc) {
          p = (TrackPoint) data[prev];
          if ((int) rp.x > p.flags) {
            prev++;
            continue;
          }

          float scale = rp.length() / rp.x;

          while (start <= prev && start < pc) {
            p = (TrackPoint) data[start];
            p.flags = (int) (p.flags * scale);
            int h = (int) p.getAltitude();
            // With moveEdges, a packed (distance, altitude) entry is queued each time altitude
            // moves 10 or more from the last queued one, starting from 0.
            if (moveEdges && MathUtil.abs(h - th) >= 10) {
              track.pendingPoints.add(new Integer(packCoords(p.flags, h)));
              th = h;
            }
            start++;
          }

          start = prev + 1;
          break;
        }
      }

      // The track distance becomes the flags of the last point examined.
      if (p != null) {
        track.distance = p.flags;
        if (moveEdges) {
          track.pendingPoints.add(new Integer(packCoords(track.distance, p.getAltitude())));
        }
      }
    }
  }

  public static PointList computeSegments(Track track, boolean recompute) {
    PointList refpoints = track.state.extremes;
    // recompute clears the cached list; otherwise a non-empty cached list is returned without
    // touching the points.
    if (recompute) {
      refpoints.clear();
    } else if (refpoints.size() > 0) {
      return refpoints;
    }

    PointList points = track.getPoints();
    int pc = points.size();
    Object[] data = points.toArray();
    if (pc > 1) {
      TrackPoint t = (TrackPoint) points.get(0);
      float distAccu2 = 0.0F;
      track.distance = 0.0F;
      float distAscend = 0.0F;
      float distAscendLast = 0.0F;
      // minD and maxD follow the lowest and highest elevation reached by a rising step, recording
      // those points as startPoint and endPoint.
      float minD = 200000.0F;
      float maxD = 0.0F;

      for (int i = 1; i < pc; ++i) {
        TrackPoint p2 = (TrackPoint) data[i];
        float elev1 = p2.getAltitude();
        float deltaElev = elev1 - t.getAltitude();
        float f = (float) p2.distanceTo((GeoPoint) t);
        distAccu2 += f;
        track.distance += f;
        if (deltaElev > 0.0F) {
          // Only rises with slope from 0 to 2 at positive elevation feed the sample list: their
          // squared rises are summed, and a plane point (distance, elevation) is added whenever
          // the sum grew by 16 or more since the last sample, for example after one rise of 4 or
          // four rises of 2.
          float slope = deltaElev / f;

          if (elev1 > 0.0F) {
            boolean correctUsable = slope <= 2.0F && slope >= 0.0F;
            if (correctUsable) {
              distAscend += deltaElev * deltaElev;
              if (distAscend - distAscendLast >= 16.0F) {
                refpoints.add(new PlanePoint(distAccu2, elev1));
                distAscendLast = distAscend;
              }
            }
          }

          if (minD < 0.0F || minD > elev1) {
            minD = elev1;
            track.startPoint = p2;
          }

          if (maxD < elev1) {
            maxD = elev1;
            track.endPoint = p2;
          }
        }

        // flags keeps the cumulative distance as an int, read later by rescaleDistances and
        // TrackSummary.
        p2.flags = (int) distAccu2;
        t = p2;
      }

      // Smoothing runs first, so rescaleDistances sees y as running ascent rather than elevation.
      smoothGraph(track);
      rescaleDistances(track, false);
    }

    return refpoints;
  }

  public static void smoothGraph(Track track) {
    smoothGraphTo(track, 10.0F);
  }

  public static void smoothGraphTo(Track track, float tolerance) {
    PointList points = track.getPoints();
    PointList filter = track.state.extremes;
    int fc = filter.size();
    // With fewer than two samples nothing changes, including the ascent and descent totals.
    if (fc > 1) {
      TrackPoint r = (TrackPoint) points.get(0);
      TrackPoint r2 = (TrackPoint) points.get(points.size() - 1);
      // Above 6 points the list is simplified by the tolerance; the endpoints below are added to
      // the simplified list.
      if (fc > 6) {
        filter = track.state.extremes = LineSimplifier.simplify(tolerance, filter);
      }

      // The first and last track points are added as (distance, altitude) so the profile spans the
      // whole track.
      filter.insertElementAt(new PlanePoint((float) r.flags, r.getAltitude()), 0);
      filter.add(new PlanePoint((float) r2.flags, r2.getAltitude()));
      track.totalAscend = 0.0F;
      track.totalDecline = 0.0F;
      fc = filter.size();
      Object[] fd = filter.toArray();
      PlanePoint pp = (PlanePoint) filter.get(0);
      float elev0 = pp.y;

      int i;
      PlanePoint p;
      float deltaElev;
      // The first pass sums only descents; the second sums ascents and replaces each y by the
      // ascent so far. Example: elevations 100, 150, 120, 170 give descent 30, ascent 100 and y
      // values 0, 50, 50, 100.
      for (i = 1; i < fc; ++i) {
        p = (PlanePoint) fd[i];
        deltaElev = p.y - elev0;
        if (deltaElev < 0.0F) {
          track.totalDecline += -1.0F * deltaElev;
        }

        elev0 = p.y;
      }

      pp = (PlanePoint) filter.get(0);
      elev0 = pp.y;
      // The first point's elevation is kept in elev0 for comparison before its y is set to the
      // starting ascent of 0.
      pp.y = track.totalAscend;

      for (i = 1; i < fc; ++i) {
        p = (PlanePoint) fd[i];
        deltaElev = p.y - elev0;
        elev0 = p.y;
        if (deltaElev > 0.0F) {
          track.totalAscend += deltaElev;
        }

        p.y = track.totalAscend;
      }

    }
  }

  /**
   * Removes the middle of the last three points when Geometry.deviation gives less than 4 and
   * every point removed since the last reset still does too; removed points are kept in distPoints
   * so a long straight run is checked as a whole. Tagged points stay, and the run resets after 10
   * removals, on a deviation of 4 or more, or with fewer than four points.
   */
  public static boolean filterPoint(PointList points) {
    boolean didFilterPoint = false;
    Object[] data = points.toArray();
    int ix1 = points.size() - 1;
    if (ix1 >= 3 && pointCount != 10) {
      TrackPoint p0 = (TrackPoint) data[ix1 - 2];
      TrackPoint p1 = (TrackPoint) data[ix1 - 1];
      TrackPoint p2 = (TrackPoint) data[ix1];
      int side = Geometry.deviation(p0, p1, p2, comp);
      if (side < 4) {
        int i;
        if (pointCount != 0) {
          for (i = 0; i < pointCount; ++i) {
            side = Geometry.deviation(p0, distPoints[i], p2, comp);
            if (side >= 4) {
              pointCount = 0;
              return false;
            }
          }
        }

        if (!p1.hasTags()) {
          points.remove(p1);
          distPoints[pointCount++] = p1;
          didFilterPoint = true;
        }
      } else {
        pointCount = 0;
      }
    } else {
      pointCount = 0;
    }

    return didFilterPoint;
  }

  public static int nearestIndex(GeoPoint coord, PointList r) {
    int index = -1;
    // Starts at Double.MAX_VALUE; lists with fewer than two points or a null coordinate give -1,
    // and negative distances are skipped.
    double bestDistance = 1.7976931348623157E308D;
    int rc = r.size();
    Object[] rd = r.toArray();
    if (rc > 1 && coord != null) {
      for (int j = 0; j < rc; ++j) {
        TrackPoint rp = (TrackPoint) rd[j];
        double dist = coord.distanceTo(rp);
        if (dist >= 0.0D && dist < bestDistance) {
          index = j;
          bestDistance = dist;
        }
      }
    }

    return index;
  }

  /**
   * Checks the newest two segment points for a jump: the distance divided by their gap in
   * milliseconds, or the plain distance when either timestamp is missing or the gap is not
   * positive, is compared with 70, or with 40 once scaleFactor is above 70.
   */
  public static void filterSpeedSpike(TrackStats state) {
    int sc = state.segments.size();
    if (sc > 1) {
      TrackPoint p1 = (TrackPoint) state.segments.get(sc - 1);
      TrackPoint p0 = (TrackPoint) state.segments.get(sc - 2);
      // Tagged points are never judged, and the counter in zoomLevel stays unchanged.
      if (p1.hasTags() || p0.hasTags()) {
        return;
      }

      long millies = 0L;
      if (p1.timestamp > 0L && p0.timestamp > 0L) {
        millies = p1.timestamp - p0.timestamp;
      }

      double speedMetersPerSecond = 0.0D;
      if (millies > 0L) {
        speedMetersPerSecond = p1.distanceTo((GeoPoint) p0) / millies;
      } else {
        speedMetersPerSecond = p1.distanceTo((GeoPoint) p0);
      }

      // Identical positions leave everything unchanged.
      if (speedMetersPerSecond == 0.0D) {
        return;
      }

      if (speedMetersPerSecond > 70.0D || state.scaleFactor > 70.0D && speedMetersPerSecond > 40.0D) {
        // While zoomLevel is below 5, zoomLevel + 1 untagged points near the end are removed,
        // skipping the newest when more than 5 exist; with zoomLevel 1 and 10 points, index 8 and
        // then index 7 of the shortened list go, and lastIndex is reset since indices shift.
        // Otherwise the speed is only stored, and either way the counter restarts at 1.
        if (state.zoomLevel < 5) {
          for (int i = 1; i <= state.zoomLevel + 1; ++i) {
            int ix = sc;
            if (sc > 5) {
              ix = sc - 1 - i;
            } else {
              ix = sc - i;
            }

            if (ix >= 0 && !((TrackPoint) state.segments.get(ix)).hasTags()) {
              state.lastIndex = -1;
              state.segments.removeElementAt(ix);
            }
          }
        } else {
          state.scaleFactor = speedMetersPerSecond;
        }

        state.zoomLevel = 1;
        return;
      } else {
        state.scaleFactor = speedMetersPerSecond;
      }
    }

    // Normal steps and short lists count zoomLevel up, which sets how many points the next spike
    // removes.
    ++state.zoomLevel;
  }

  static {
    // Scratch arrays shared by every caller: xy for projection, comp for Geometry.deviation,
    // distPoints for up to 10 removed points.
    xy = new int[2];
    comp = new int[3];
    distPoints = new TrackPoint[10];
  }
}
