/*
 * Collects a track's derived data while points are fed one at a time to addPoint: kept segment
 * points, marks, Start/End pause labels and filtered altitude extremes. It also writes the
 * cumulative distance, the lowest and highest points and the simplified flag back to the owning
 * Track. reset must come before a new track, since it sets the altitude bounds and the firstRun
 * switch that addPoint relies on.
 */
package unnamed;

public class TrackStats { 
    
    public PointList points;
    public TrackPoint minCorner;
    public TrackPoint maxCorner;
    TrackAttributes attributes;
    public int zoomLevel;
    public PointList segments;
    public PointList waypoints;
    public PointList pauses;
    public PointList extremes;    
    public int sampleRate;
    public double scaleFactor;
    
    int counter = 0;
        
    private Track owner;
    private TrackPoint lastPoint;
    private TrackPoint prevPoint;
    public int startCount;
    private float minAlt, maxAlt;
    private float lastGainAlt;
    private float gainSum;
    private float lastAlt;
    public int lastIndex = -1;
    private boolean firstRun = true;
    private float[] recentDeltas;
    private int sampleIndex;
       
    TrackStats(Track owner) {
        scaleFactor = 100;
        minCorner = new TrackPoint(new GeoPoint("-89:00:00",  "179:00:00"), null, null);
        maxCorner = new TrackPoint(new GeoPoint( "89:00:00", "-179:00:00"), null, null);
        segments = new PointList();
        waypoints = new PointList();
        extremes = new PointList();
        pauses = new PointList();
        recentDeltas = new float[4];
        this.owner = owner;
    }

    
    @Override
    public int hashCode() {
        // Product of both corners' four coordinates, or the segment count when a corner is
        // missing.
        return minCorner != null && maxCorner != null ?
            (int)(minCorner.getLatitude() * minCorner.getLongitude() * maxCorner.getLatitude() * maxCorner.getLongitude())
            : segments.size();
    }
    
    
    protected TrackPoint addPoint(TrackPoint point) {
        
        final String url = owner.url;
        final MapView3 view = owner.view;
        
        // The first point after a reset opens a plain 'Start' pause label.
        if(startCount == 0) {
            // Make sure we always have a start
            pauses.add(new TrackPoint(point, "Start", url));
            startCount++;
        }
        
        if(point.tags != null) {
            TrackUtils.applyProjection(point, view);                
            // A START or END point after existing segments closes the previous run with an End
            // mark and opens a numbered Start, e.g. End(2) then Start(3); other tags are marks.
            if(!point.isStart() && startCount > 0 && segments.size() > 0) {
                // Add End + Start marks
                final String startTag = startCount > 1 ? "End(" + startCount + ")" : "End";
                pauses.add(new TrackPoint((TrackPoint)segments.lastElement(), startTag, url));
                pauses.add(new TrackPoint(point, "Start(" + ++startCount + ")", url));
                segments.add(point);
                prevPoint = point;
            }
            else { // Just add as mark
                // Start-tagged points, and tagged points that arrive before any segment point,
                // become waypoints.
                waypoints.add(point);
            }
        } else
        if(prevPoint != null) {
            // Go on track
            if(point.isNear(prevPoint)) {
                float len = (float) point.distanceTo((GeoPoint) prevPoint);
                float alt = point.getAltitude();
                float a = alt - prevPoint.getAltitude();
                float b = Math.abs(a/len);
                // prevPoint moves on before the length check, so a rejected jump still becomes the
                // base for the next point.
                prevPoint = point;
                                                    
                // A step is accepted only when the owner is close to its start, the step is under
                // 1000, or it is under 10000 for a point without a timestamp.
                if(owner.closeToStart || len < 1000 || (len < 10000 && point.timestamp <= 0)) {
                    final Track owner = this.owner;
                    owner.distance += len;                
                    // Expected slope is the mean of the last four absolute slopes plus 0.2, or 1.0
                    // until four samples exist, e.g. 0.05, 0.1, 0.05, 0.1 give 0.275; it is
                    // computed before the current slope enters the ring.
                    float expectedSlope = sampleIndex > 3 ? (recentDeltas[0] + recentDeltas[1]
                        + recentDeltas[2] + recentDeltas[3]) / 4.0f + 0.2f : 1.0f;
                    recentDeltas[sampleIndex % 4] = b;
                    this.sampleIndex++;
                    
                    // An altitude counts only above 1, below the expected slope and from the
                    // fourth sample on.
                    if(alt > 1 && b < expectedSlope && b > -1 && sampleIndex > 3)
                    {
                        // Statistics gather only on a firstRun, which reset enables when the owner
                        // has no pending points.
                        if(firstRun) {
                            gainSum += a * a;
                            // Squared altitude changes add up; each time the sum has grown by 10
                            // since the last entry, the current distance and altitude go into
                            // extremes.
                            if(gainSum - lastGainAlt >= 10) {
                                lastGainAlt = gainSum;
                                    PlanePoint pp = new PlanePoint(owner.distance, alt);    
                                    extremes.add(pp);
                                    if(lastAlt == 0)
                                        lastAlt = alt;
                                    float da = alt - lastAlt;
                                    lastAlt = alt;
                                
                            }
                            // reset's minAlt of 200000 makes the first accepted altitude the
                            // minimum.
                            if(minAlt < 0 || minAlt > alt) {
                                minAlt = alt;
                                owner.startPoint = point;
                            }
                            if(maxAlt < alt) {
                                maxAlt = alt;
                                owner.endPoint = point;
                            }
                        }
                    }
                    else {
                        // A rejected altitude takes the altitude of the last extremes entry, if
                        // there is one.
                        if(lastAlt > 0)
                            point.setAltitude(lastAlt); // Filter garbage
                    }

                    // The integer cumulative distance is carried in flags.
                    point.flags = (int)owner.distance; // store distance as flags
                    TrackUtils.applyProjection(point, view);
                    
                    // On a view, points within 16 pixels of the last kept point are dropped and the
                    // track is marked simplified.
                    if(view == null || point.distanceTo(lastPoint) > 16) {
                        lastPoint = point;
                        segments.add(point);

                        // Filter when above max size
                        if(owner.loadedPointCount > 300 && TrackUtils.filterPoint(segments)) {
                            owner.simplified = true;
                        }

                    }
                    else
                        owner.simplified = true;
                }
            }
        }
        else {
            TrackUtils.applyProjection(point, view);
            segments.add(point);
            point.flags = (int)owner.distance;
            prevPoint = point;
            lastPoint = point;
        }
        // Returns the last kept point, an earlier one when this point was dropped or skipped.
        return lastPoint;
    }


    /** Resets the collected statistics - 
     * prepares to receive a new track 
    */    
    protected void reset() {
        
        startCount = 0;
        // An empty point serves as lastPoint until the first segment point arrives.
        lastPoint = new TrackPoint();
        prevPoint = null;
        segments = new PointList();
        waypoints = new PointList();
        pauses = new PointList();
        attributes = new TrackAttributes();
        lastIndex = -1;
        firstRun = owner.pendingPoints.size() == 0;
        minAlt = 200000;
        maxAlt = 0;
        lastGainAlt = 0;
        gainSum = 0;
        lastAlt = 0;    
        recentDeltas = new float[4];
        sampleIndex = 0;
        segments.clear();
        extremes.clear();
    }
    
}
