/*
 * Collects GPX content from a SAX parse into a Track: parse() runs the parser with this object as
 * handler, characters() gathers element text, and a subclass turns element events into calls to
 * startTrack, startSegment, buildPoint, addPoint and saveWaypoint. The protected string fields
 * carry the text of the current point's child elements until parsePoint converts them, so the
 * subclass fills them before a point's end hook. A ParseState created per track counts segment
 * depth and points; startTrack runs before any segment or point call, because those read that
 * state.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

abstract class GpxHandlerBase extends DefaultHandler {

  /**
   * Target of the parse, set by parse() before any callback; points, waypoints and bounds go into
   * its state.
   */
  protected Track track;

  /**
   * Text gathered since it was last cleared; SAX may split one element's text over several
   * characters() calls, so the chunks are appended here.
   */
  protected String text;

  protected String name;
  protected String desc;
  protected String type;
  protected String lat;
  protected String lon;
  protected String ele;
  protected String time;
  protected String cmt;
  /**
   * True from a trkseg start until the first point of that segment is added.
   */
  private boolean newSegment;

  private ParseState state;

  protected GpxHandlerBase() {
    super();
  }

  public void characters(char[] ch, int start, int length) {
    String text = new String(ch, start, length);
    if (this.text == null) {
      this.text = text;
    } else {
      this.text += text;
    }
  }

  public void parse(Track track, InputStream inputStream) {
    this.track = track;
    try {
      SAXParserFactory factory = SAXParserFactory.newInstance();
      // External general and parameter entities are switched off before the parser is created, so
      // entity references declared outside the document are not resolved.
      disableExternalEntities(factory);
      SAXParser sax = factory.newSAXParser();
      try {
        sax.parse(inputStream, this);
      } catch (final SAXException e) {
        throw e;
      } catch (final IOException e) {
        // I/O failures are printed before they propagate; SAX errors pass on unprinted.
        printError(e);
        throw e;
      }
    } catch (final Throwable e) {
      // Every failure, checked or not, leaves through sneakyThrow, so parse declares no exceptions
      // yet callers still receive the original exception type.
      throw sneakyThrow(e);
    }
  }

  protected void finishDocument() {
  }

  protected void startTrack() {
    // Each trk gets a fresh state, so depth and point count restart at zero per track.
    state = new ParseState();
    state.track = track;
  }

  protected void endTrack() {
    String trackName = name;
    String trackDesc = desc;
    String trackType = type;
  }

  protected void startSegment() {
    // depth counts trkseg elements in the current track: 1 for the first, so later segments are
    // those with depth above 1.
    ++state.depth;
    newSegment = true;
    if (state.depth > 1) {
      TrackPoint trackPoint = state.lastPoint;
    }
    // Clearing lastPoint keeps points of one segment from linking into the next.
    state.lastPoint = null;
  }


  protected void saveWaypoint() throws SAXException {
    // Waypoints without a time element are skipped without error; one with a time but bad or
    // missing coordinates fails the parse.
    if (time != null) {
      TrackPoint tp = parsePoint();
      // parsePoint returns null when lat, lon or ele is missing: a parse error as well.
      if (tp != null && tp.isValid()) {
        String desc = Messages.join(name, this.desc, " - ");
        TrackPoint trackPoint = new TrackPoint(tp, desc, track.getUrl());
        track.state.waypoints.add(trackPoint);
      } else {
        throw new SAXException(describeError("Invalid location detected: " + tp));
      }
    }
  }


  protected TrackPoint buildPoint() throws SAXException {
    // Never returns null: a missing or invalid location raises SAXException instead.
    TrackPoint tp = parsePoint();
    if (tp != null && tp.isValid()) {
      if (state.depth > 1) {
        TrackPoint trackPoint = state.lastPoint;
      }
      state.lastPoint = tp;
    } else {
      throw new SAXException(describeError("Invalid location detected: " + tp));
    }
    return tp;
  }

  /**
   * Add the point to the segments, adjust segment max and min.
   */
  protected void addPoint(TrackPoint tp) {
    // Only the first point of the second and later segments gets the new-segment tag; with two
    // trkseg elements, the first point after the second start is tagged and the flag then clears.
    ++state.pointCount;

    if (newSegment && state.depth > 1) {
      String tag = "#CMDNewSegment"; 
      tp.tags = TrackPointTags.of(tag);
      newSegment = false;
    }
    // The bounding corners grow to include every stored point.
    track.state.minCorner.extendMin(tp);
    track.state.maxCorner.extendMax(tp);
    track.state.segments.add(tp);
  }


  protected String describeError(String msg, Exception e) {
    // Hook for subclasses to enrich messages; here the message comes back unchanged and the
    // exception is ignored.
    return msg;
  }
  protected String describeError(String msg) {
    return describeError(msg, null);
  }

  // ---------------------------------- private methods ----------------------------------

  private TrackPoint parsePoint() throws SAXException {
    // Null unless lat, lon and ele are all present; a point without a time gets timestamp 0, and
    // any number or date that fails to parse becomes a SAXException carrying the text.
    TrackPoint tp = null;
    if (lat != null && lon != null && ele != null) {
      double longitude;
      double latitude;
      double elevation;
      try {
        longitude = Double.parseDouble(lon);
        latitude = Double.parseDouble(lat);
        elevation = Double.parseDouble(ele);
      } catch (NumberFormatException e) {
        throw new SAXException(describeError("Unable to parse longitude latitude altitude: " + lon + "," + lat + "," + ele));
      }
      long timestamp;
      if (time == null) {
        timestamp = 0;
      } else {
        try {
          Date date = DateUtils.parseXmlDate(time);
          if (date != null) {
            timestamp = date.getTime();
          } else {
            throw new IllegalArgumentException("createDateFromXml()==null");
          }
        } catch (IllegalArgumentException e) {
          throw new SAXException(describeError("Unable to parse time: " + time, e));
        }
      }
      tp = createPoint(latitude, longitude, elevation, timestamp);
    }
    return tp;
  }

  private TrackPoint createPoint(double latitude, double longitude, double elevation, long timestamp) {
    // Elevation is narrowed to float for GeoPoint.
    GeoPoint coord = new GeoPoint(latitude, longitude, (float) elevation);
    TrackPoint tp = new TrackPoint(coord, null, null);
    tp.setTimestamp(timestamp);
    return tp;
  }

  private void printError(final Exception e) {
    e.printStackTrace();
  }

  private static void disableExternalEntities(SAXParserFactory factory) {
    try {
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    } catch (Exception e) {
      // the parser does not support these features
    }
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // T is inferred as RuntimeException at the call site and the cast is erased, so the original
    // throwable is thrown unchanged; the return type only lets callers write throw sneakyThrow(e).
    throw (T) thrown;
  }
}
