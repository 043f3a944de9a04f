/*
 * Maps GPX element names onto the base handler: wpt and trkpt load lat and lon from attributes,
 * child elements such as name, time and ele store their trimmed text when they end, and the
 * closing wpt or trkpt turns the collected fields into a waypoint or track point. trk and trkseg
 * drive the track and segment bookkeeping.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GpxReader extends GpxHandlerBase {


  public void startElement(String uri, String localName, String qName, Attributes attributes) {
    if (qName.equals("wpt")) {
      readWaypointAttributes(attributes);
    } else if (qName.equals("trk")) {
      startTrack();
    } else if (qName.equals("trkseg")) {
      startSegment();
    } else if (qName.equals("trkpt")) {
      readTrackPointAttributes(attributes);
    }
  }

  public void endElement(String uri, String localName, String qName) throws SAXException {
    if (qName.equals("gpx")) {
      finishDocument();
    } else if (qName.equals("wpt")) {
      endWaypoint();
    } else if (qName.equals("trk")) {
      endTrack();
    } else if (qName.equals("trkpt")) {
      endTrackPoint();
    } else if (qName.equals("name")) {
      if (text != null) {
        name = text.trim();
      }
    } else if (qName.equals("desc")) {
      if (text != null) {
        desc = text.trim();
      }
    } else if (qName.equals("type")) {
      if (text != null) {
        type = text.trim();
      }
    } else if (qName.equals("time")) {
      if (text != null) {
        time = text.trim();
      }
    } else if (qName.equals("ele")) {
      if (text != null) {
        ele = text.trim();
      }
    } else if (qName.equals("cmt")) {
      if (text != null) {
        cmt = text.trim();
      }
    }
    // Clearing text after every end element keeps one element's text from leaking into the next
    // element's value.
    text = null;
  }

  /**
   * Track-level name, desc and type restart empty so values from an earlier waypoint are not taken
   * as the track's.
   */
  @Override
  protected void startTrack() {
    super.startTrack();
    name = null;
    desc = null;
    type = null;
  }  

  private void readTrackPointAttributes(Attributes attributes) {
    lat=attributes.getValue("lat");
    lon=attributes.getValue("lon");
    // ele defaults to "0" so a point without an ele child still parses with elevation 0; time is
    // reset so a point without a time gets timestamp 0.
    ele="0";
    time=null;
  } 
  private void endTrackPoint() throws SAXException {
    TrackPoint tp = buildPoint();
    if (tp != null) {
      addPoint(tp);
    }
  }

  private void readWaypointAttributes(Attributes attributes) {
    // A waypoint also resets name, desc, type and cmt, so its description uses only its own
    // children.
    name = null;
    desc = null;
    type = null;
    lat=attributes.getValue("lat");
    lon=attributes.getValue("lon");
    ele="0";
    time=null;
    cmt=null;
  } 

  private void endWaypoint() throws SAXException {
    saveWaypoint();
  }


}
