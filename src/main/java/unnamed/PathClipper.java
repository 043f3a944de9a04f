package unnamed;

/** Class for efficient clipping of track segments.
 * This class keeps track on invocations for continously adding/displaying new points in
 * the same source track. A {@link #reset()} is required to start clipping another track.
 */
public class PathClipper
{
    /**
     * The index of the last point kept; each clip starts it at 0.
     */
    private static int lastClipIndex = 0;
    private static final TrackPoint clipMarker = TrackPoint.fromString("#CMDClip");
    
    /** Last clip x-bounds */
    private int lastX = -999999;
    /** Last clip y-bounds */
    private int lastY = -999999;
    /** Last number of points in source segment */
    private int lastPointCount = 0;
    /** Last clipped track */
    private Track lastTrack = null;
    /** View of the last clipped track */
    private MapView3 lastView = null;
    
    
    /**
     * Resets all internal state; subsequent addPoint() calls will trigger
     * full clipping of the input path.
     */
    public void reset() {
        lastX = -999999;
        lastY = -999999;
        lastPointCount = 0;
        lastTrack = null;
        lastView = null;
    }

    
    /**
     * Clips the latest additions to the given track.
     * This method will do a full clip of the track, if the view window (x,y) or the
     * source track/segment have (significantly) changed; otherwise, it will reinsert
     * the (possibly) live-tracking point from the current track.
     * @see #reset()
     * @param track The source track
     * @param x1 Leftmost clip x-dimension
     * @param x2 Rightmost clip x-dimension
     * @param y1 Topmost clip y-dimension
     * @param y2 Bottommost clip y-dimension
     * @param trg Output: Target path-segment
     * @param bounds Output (optional): Segment bounds
     */
    public void addPoint(Track track, int x1, int x2, int y1, int y2, PointList trg, int[] bounds)
    {
      if(track == null)
          return;
      int totalPointCount = track.getTotalCount();
      if(totalPointCount == 0)
          return;
      MapView3 view = track.getView();
      
      // Any change of track, view, point count, or a pan of more than 15 pixels forces a full
      // re-clip; smaller pans reuse the last result.
      if(track != lastTrack || lastView != view || totalPointCount != lastPointCount
        || Math.abs(x1 - lastX) > 15 || Math.abs(y1 - lastY) > 15)
      {
         // Full clipping
         clipTrack(track, x1 - 15, x2 + 15, y1 - 15, y2 + 15, trg, bounds);
         // Only the left and top edges are remembered; a change of x2 or y2 alone does not trigger
         // a re-clip.
         lastX = x1;
         lastY = y1;
         lastPointCount = totalPointCount;
         lastTrack = track;
         lastView = view;
      }
      else if(track.isLive()) // Reset the current point (if any)
          {
          try
          {
             // Observers are attached for the duration of the update and always detached in
             // finally, even on failure.
             track.lock.acquire(trg);
             TrackPoint tail = track.getTailPoint();
             // Liveness is checked again because it may change after attaching; the tail replaces
             // the last element of trg, the tail that the last clip added.
             if(track.isLive() && tail != null && trg.size() > 0)
             {
                trg.setElementAt(tail, trg.size()-1);
             }
          }
          catch(Exception e)
          {
             Logger.error("Adding the current point failed!", e);
          }
          finally
          {
              track.lock.release(trg);
          }
      }
      // else: No new points; trg already matches source
    }


    /**
     * Performs a full clipping on the given path .
     * @see #reset()
     * @param source The source path
     * @param x1 Leftmost clip x-dimension
     * @param x2 Rightmost clip x-dimension
     * @param y1 Topmost clip y-dimension
     * @param y2 Bottommost clip y-dimension
     * @param path Output: Target path-segment
     * @param bounds Output (optional): Segment bounds
     */
    public static void clipTrack(Track source, int x1, int x2, int y1, int y2,
        PointList path, int[] bounds)
    {
        try
        {
           // The target is cleared only after attaching, and detaching in finally keeps the
           // observer list balanced if clipping throws.
           source.lock.acquire(path);
           path.clear();
           clipPoints(source, source.getActivePoints(), x1, x2, y1, y2, path, bounds);
        }
        finally
        {
            source.lock.release(path);
        }
    }

    
    /**
     * Clips a given point list.
     * @param x1 Leftmost clip x-dimension
     * @param x2 Rightmost clip x-dimension
     * @param y1 Topmost clip y-dimension
     * @param y2 Bottommost clip y-dimension
     * @param trg Target PointList
     * @param bounds Output (null allowed): First (pos 0) and last (pos 1) source index of the clipped subsegment.
     */
    public static void clipPoints(Track source, PointList src, int x1, int x2, int y1, int y2,
        PointList trg, int[] bounds) {

        int first = -1, last = -1;
        int count = src.size();
        if(count == 0)
            return;
        lastClipIndex = 0;

        TrackPoint p0 = (TrackPoint)src.get(0);
        byte code0 = outcode(p0, x1, x2, y1, y2);

        TrackPoint prevPoint = null;
        // A single point is copied only when it lies inside the window; a single outside point
        // yields no output except the tail.
        if(count == 1 && code0 == 0) {
            trg.add(p0);
        }
        else if (count < 10) {
            // Complete copy of small paths
            for(int i=0; i < count; i++)
                trg.add(src.get(i));
        }
        else {
                // Copy path while clipping and replacing segment-delimiters with clip-markers
            for(int i=1; i < count; i++) {
                TrackPoint p1 = (TrackPoint)src.get(i);
                byte code1 = outcode(p1, x1, x2, y1, y2);
                // A segment is kept when either end is inside, or when the outcodes share no side
                // bit and the segment may cross the window.
                if(code0 == 0 || code1 == 0 || (code0 & code1) == 0) {
                    if(prevPoint != p0) {
                        // A marker goes in only when more than one index has passed since the last
                        // kept point, separating non-adjacent runs.
                        if((i-1) - lastClipIndex > 1)
                        {
                            trg.add(clipMarker);
                        }
                        trg.add(p0);
                    }
                    // first records the first kept segment's start point index.
                    first = first < 0 ? i-1 : first;
                    if(i - lastClipIndex > 1)
                    {
                        trg.add(clipMarker);
                    }
                    trg.add(p1);
                    lastClipIndex = i;
                    last = i;
                    prevPoint = p1;
                }
                
                code0 = code1;
                p0 = p1;
            }
        }
        
        // The live tail point is always appended, even when nothing in the window was kept.
        TrackPoint tail = source.getTailPoint();
        if(tail != null)
            trg.add(tail);
        
        if(bounds != null) {
            // With no kept segment, bounds cover the whole source, 0 to count-1.
            last  = last < 0  ? count-1 : last;
            first = first < 0 ?         0 : first;
            bounds[0] = first;
            bounds[1] = last;
        }
    }

    
    /**
     * Cohen-Sutherland style code: bit 1 left, 2 right, 4 above, 8 below; 0 means inside,
     * including on the edge.
     */
    private static byte outcode(TrackPoint p, int x1, int x2, int y1, int y2) {
        byte outcode = 0;
        if (p.mapX < x1)
            outcode |= 1;                                              
        else if (p.mapX > x2)
            outcode |= 2;
        
        if (p.mapY < y1)            
            outcode |= 4;                                    
        else if (p.mapY > y2) 
            outcode |= 8;
        
        return outcode;
    }
}
