/*
 * Writes a Track as GPX 1.1 text: save() checks the track and queues a GpxSaveTask, whose process
 * step calls write(), which runs writeGpx on the owning writer. writeGpx walks the track's points
 * once, splitting them into trkseg blocks at command points and moving tagged points with a
 * description into a waypoint list, then writes the track followed by all waypoints through
 * writePoints.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class GpxWriter {

  static void write(GpxWriter owner, Track track, OutputStream out) {
    owner.writeGpx(track, out);
  }

  private static void writeLine(OutputStreamWriter writer, String text) throws IOException {
    // Each line ends with CRLF.
    text += "\r\n";
    writer.write(text, 0, text.length());
  }

  private static String escapeXml(String text) {
    if (text == null) {
      return null;
    }
    // & is replaced first, so the & of the entities added next is not escaped a second time.
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  private void writePoints(OutputStreamWriter writer, PointList points, boolean trkpt, boolean hasSpeed)
  throws IOException {
    // The same loop serves trkseg track points and top-level wpt waypoints; only track points are
    // wrapped in a trkseg element.
    String pointTag = trkpt ? "trkpt" : "wpt";
    if (trkpt) {
      writeLine(writer, "   <trkseg>");
    }

    for (int i = 0; i < points.size(); i++) {
      TrackPoint tp = (TrackPoint)points.get(i);
      writeLine(writer, "      <" + pointTag + " lon=\"" + tp.getLongitude() + "\" lat=\"" + tp.getLatitude() + "\">");
      // Elevation is written for every point that has one (-1 is unknown).
      if( tp.getAltitude() != -1.0f ){
        writeLine(writer, "      <ele>" + tp.getAltitude() + "</ele>");
      }
      // Every point gets a time element, built as the date with dashes, T, the time with colons
      // and a trailing Z.
      String date = DateUtils.formatDate(tp.getDate(), "-") + "T"; 
      String time = DateUtils.formatTime(tp.getDate(), ":") + "Z"; 
      writeLine(writer, "      <time>" + date + time + "</time>");
      if (tp.hasTags() && tp.getDescription().length()>0) {
        writeLine(writer, "      <name>" + escapeXml(tp.getDescription()) + "</name>");
      } 
      writeLine(writer, "      </" + pointTag + ">");
    }

    if (trkpt) {
      writeLine(writer, "   </trkseg>");
    }
  }

  /**
   * Synchronized on the writer, so two saves through the same writer never interleave their
   * output.
   */
  private synchronized void writeGpx(Track track, OutputStream out) {
    try {
      // A track loaded as a preview is refused before anything is written.
      if (track.isPreview()) {
        throw new RuntimeException("0088 Saving a track, which was loaded with preview is not allowed!");
      }
      OutputStreamWriter writer = new OutputStreamWriter(out, "UTF-8");
      TrackStats state = track.state;
      int size = state.segments.size();
      PointList pointsToWrite = new PointList();
      PointList waypointsToWrite = new PointList();
      writeLine(writer, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      writeLine(writer, "<gpx xmlns=\"http://www.topografix.com/GPX/1/1\" creator=\"trackbook\" version=\"1.1\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:dklgpx=\"http://na.na.na/GPX/1/1\" xsi:schemaLocation=\"http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd\">");
      writeLine(writer, "<metadata>");
      writeLine(writer, "   <name>trackbook my Phone my Guide</name>");
      writeLine(writer, "</metadata>");
      writeLine(writer, "<trk>");
      writeLine(writer, "   <name>" + escapeXml(track.getTrackName()) + "</name>");
      boolean hasSpeed = track.hasSpeed();
      for (int i = 0; i < size; i++) {
        TrackPoint tp = (TrackPoint)state.segments.get(i);        
        // A command point closes the current segment, and a copy of its position without tags or
        // description seeds the next one, so consecutive segments share that position; if the very
        // first point is a command, an empty trkseg is written.
        if (tp.isCommand() ) {
          //Finish the current segment an start a new one.
          writePoints(writer, pointsToWrite, true, hasSpeed);
          pointsToWrite.clear();
          TrackPoint p = new TrackPoint( new GeoPoint(tp.getLatitude(), tp.getLongitude(), tp.getAltitude()), null, null);
          pointsToWrite.add(p);
        } else if (tp.hasTags() && tp.getDescription().length()>0) {
          waypointsToWrite.add(tp);
        } else {
          pointsToWrite.add(tp);
        }
      }

      // The last open segment is flushed here; a track with no points still gets one empty trkseg.
      writePoints(writer, pointsToWrite, true, hasSpeed);
      writeLine(writer, "</trk>");
      // the track's own waypoints go with the marks
      for (int i = 0; i < state.waypoints.size(); i++) {
        waypointsToWrite.add(state.waypoints.get(i));
      }
      writePoints(writer, waypointsToWrite, false, hasSpeed);
      writeLine(writer, "</gpx>");
      // Closing the writer flushes it and also closes the given output stream.
      writer.close();
    } catch (final Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public void save(Track track) {
    try {
      String inPath = track.getUrl();

      // Source paths containing .pk are refused with an exception.
      if (inPath.indexOf(".pk") != -1) {
        throw new Exception("Touren sind nicht speicherbar!");
      }

      // A track whose total count is zero is not saved; otherwise the output path is the source
      // path with its extension swapped for .gpx.
      if (track.getTotalCount() > 0) {
        String path = ExportTask.stripExtension(inPath) + ".gpx";
        GpxSaveTask task = new GpxSaveTask(this, path, 3, track);
        task.execute();
      }
    } catch (final Throwable e) {
      throw sneakyThrow(e);
    }
  }

  // ---------------------------------- private methods ----------------------------------

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is erased, so the original throwable propagates unchanged while callers need no
    // throws clause.
    throw (T) thrown;
  }

}
