/*
 * Keeps one GPS track (segment points, waypoints, pauses, corner box and attributes, all held in
 * the shared TrackStats state) and moves it between files, live fixes and the map. Fixes reach
 * addPoint through onProviderUpdate, either directly or from the recorder built in getRecorder,
 * which gets this track as its consumer. addPoint grows the box, trims to maxPoints, marks a new
 * segment after a restart and may start an auto save. Saves run export tasks that call writeTo,
 * whose text format loadFromStream reads back; savedPointCount and savedWaypointCount let auto
 * saves append only new points. Live tracks bracket changes with beginUpdate and endUpdate, and
 * setView projects points through applyToView.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.xml.sax.SAXException;

/**
 * Listens to location providers itself; getRecorder also hands this same instance to a
 * TrackRecordingListener as its consumer and as the object it locks.
 */
public class Track implements LocationListener {
    // countdown of points during which a far jump starts a new segment
    private int pendingSegmentCount;

    /** A preset index of the point nearest to a position; -1 for none, which searches. */
    private int filterMode = -1;
    /**
     * Points added since the last auto save; autoSaveIfDue saves when it reaches the "auto save
     * points" property and then sets it back to 0.
     */
    private int pointsSinceSave;
    private long lastSaveTime;
    /**
     * A positive value caps the point count, tail included: with 500 as the cap and 500 points
     * held, addPoint drops the oldest before adding the new one. Zero or less means no cap.
     */
    private int maxPoints;
    /**
     * When set, addPoint calls autoSaveIfDue, writeTo appends only points added since the last
     * write, and save and TrackAutoSaveTask skip segment statistics and renaming.
     */
    boolean autoSave;
    /**
     * Read from the "use filter" property in getRecorder and passed to addPoint as its flag, which
     * decides whether TrackUtils.filterSpeedSpike runs after each fix.
     */
    private boolean useFilter;
    private boolean filterLocked;
    /**
     * Set to 0 by stopRecording and loadFromStream; its whole part goes into the last loaded
     * point's flags, and TrackAutoSaveTask re-enables auto saves only while it is 0.
     */
    public float distance;
    /** Metres up and down along the smoothed profile. */
    public float totalAscend, totalDecline;
    /**
     * After loadFromStream a negative value is set to 0 and no rescaling happens; any other value
     * leads to TrackUtils.rescaleDistances.
     */
    public float minDistance;
    public float maxSpeed;
    public GeoPoint source;
    public TrackPoint cursor;
    /** The point that the map was centred on when the track was opened. */
    public TrackPoint marker;
    protected TrackPoint referencePoint;
    /**
     * Latest fix stored by TrackRecordingListener, kept outside the segments; getPointCount counts
     * it as one more point and getTrackPoint returns it for any index past the segments.
     */
    protected TrackPoint tailPoint;
    /**
     * Only its size is read: when empty, loadFromStream treats the load as a fresh track, setting
     * the endpoints and smoothing the profile.
     */
    public PointList pendingPoints = new PointList();
    public int selectedIndex = -1;
    /**
     * Taken only for live tracks, through beginUpdate and endUpdate.
     */
    public final LoadingLock lock = new LoadingLock();
    public TrackStats state = new TrackStats(this);
    public TrackSummary summary = new TrackSummary(this);
    protected MapView3 view = null;
    /**
     * Map scale at which points were last loaded. setView reloads when there was no earlier view
     * or the new scale is below this value, storing the new scale here; otherwise it re-projects
     * and thins the loaded points.
     */
    private double threshold = Double.MAX_VALUE;
    /**
     * Created on the first getRecorder call; isRecording reports whether it exists.
     */
    private TrackFilter recorder = null;
    /**
     * Set by the name-taking constructors when ".pk" occurs anywhere in the name, so "a.pk.gpx"
     * counts as packed too.
     */
    public boolean packed;
    /**
     * Live tracks take the lock around changes and, in setView, are only re-projected, never
     * reloaded or thinned.
     */
    public boolean live;
    /**
     * Lines consumed by a preview load, counting skipped raw lines as well as parsed points; it
     * decides closeToStart after such a load.
     */
    protected int loadedPointCount;

    public Track(String trackName) {
        load(trackName, false, null);
        if (trackName != null && trackName.indexOf(".pk") != -1) {
            packed = true;
        }
    }

    /**
     * mode picks the reader: 2 parses the text format through loadFromStream, passing flag on, 3
     * reads GPX with non-ASCII bytes blanked, and any other value reads the binary format.
     */
    public Track(boolean live, int mode, InputStream inputStream, boolean flag, MapView3 mapView)
            throws IOException, TrackException {
        view = mapView;
        if (view != null) {
            // Starting threshold at the current scale means a later setView at the same or a
            // larger scale re-projects the loaded points instead of reloading them.
            threshold = view.getInfo().scale;
        }
        this.live = live;
        if (mode == 2) {
            loadFromStream(inputStream, flag, null);
            return;
        }
        if (mode == 3) {
            readGpx(inputStream, true);
        } else {
            readBinary(inputStream);
        }
    }

    /**
     * Creates an empty track with fresh attributes and loads nothing; the url may be null, as
     * createAutoTrack passes it.
     */
    public Track(boolean live, String trackUrl) {
        this.live = live;
        state.attributes = new TrackAttributes();
        url = trackUrl;
    }

    /**
     * live is set before loading, so the load already runs with that setting.
     */
    public Track(boolean live, String trackName, boolean flag) {
        this.live = live;
        load(trackName, flag, null);
        if (trackName != null && trackName.indexOf(".pk") != -1) {
            packed = true;
        }
    }

    public Track(boolean live, int mode, InputStream stream, boolean force) throws IOException, TrackException {
        this(live, mode, stream, force, null);
    }

    public boolean isLive() {
        return live;
    }

    /**
     * Each call must be matched by endUpdate, which the callers here do in try/finally; non-live
     * tracks do no locking at all.
     */
    public void beginUpdate() {
        if (live) {
            lock.acquire(this);
        }
    }

    public void endUpdate() {
        if (live) {
            lock.release(this);
        }
    }

    public void setAutoSave(boolean enabled) {
        autoSave = enabled;
    }

    public void setMaxPoints(int max) {
        maxPoints = max;
    }

    public boolean hasMaxPoints() {
        return maxPoints > 0;
    }

    /**
     * Returns false only for a null view. A repeated view, or a track without segments, only
     * stores the view. Otherwise non-live tracks either rebuild the thinned display list or reload
     * at the new scale, live tracks are just re-projected, and waypoints, tail and corners are
     * re-projected last.
     */
    public synchronized boolean setView(MapView3 newView) {
        if (newView == null) {
            return false;
        }

        MapView3 oldView = view;
        view = newView;
        if (newView == oldView || state.segments == null) {
            return true;
        }

        TrackPoint previousPoint = null;
        if (!live) {
            double scale = newView.getInfo().scale;
            // With an earlier view and the same or a larger scale, state.points is rebuilt: a
            // point is kept when it is the first or lies more than 16 distanceTo units from the
            // last kept one. For points at 0, 10, 20 and 40 along a line, those at 0, 20 and 40
            // are kept.
            if (oldView != null && !(scale < threshold)) {
                int count = state.segments.size();
                Object[] arrObj = state.segments.toArray();

                state.points = new PointList();

                for (int i = 0; i < count; i++) {
                    TrackPoint point = (TrackPoint) arrObj[i];
                    applyToView(point);
                    if (point != null && (previousPoint == null || point.distanceTo(previousPoint) > 16)) {
                        state.points.add(point);
                        // Tracks above 300 points also run TrackUtils.filterPoint on the growing
                        // list; both branches make the point the new reference, and only a true
                        // result marks the track simplified.
                        if (count > 300 && TrackUtils.filterPoint(state.points)) {
                            previousPoint = point;
                            simplified = true;
                        } else {
                            previousPoint = point;
                        }
                    }
                }
            } else {
                // No earlier view, or a smaller scale: remember this scale, drop the display list
                // and reload; when a url exists reload returns true and the method ends here
                // without projecting waypoints or corners.
                threshold = scale;
                state.points = null;
                if (reload(false)) {
                    return true;
                }
            }
        } else {
            // Live tracks keep every point and are only re-projected.
            int length = state.segments.size();
            Object[] arrObj = state.segments.toArray();
            for (int i = 0; i < length; i++)
                applyToView((TrackPoint) arrObj[i]);
        }

        int waypointCount = state.waypoints.size();
        Object[] waypoints = state.waypoints.toArray();
        for (int i = 0; i < waypointCount; i++)
            applyToView((TrackPoint) waypoints[i]);

        if (tailPoint != null)
            applyToView(tailPoint);
        applyToView(state.minCorner);
        applyToView(state.maxCorner);
        return true;
    }

    public MapView3 getView() {
        return view;
    }

    /**
     * File path of the track: it picks the format, is the save target and the source of the name,
     * and becomes the comment on added points.
     */
    protected String url = null;
    protected String name = null;

    /**
     * Tests the current url, so it can differ from the packed field, which comes from the
     * constructor's name.
     */
    public boolean isPacked() {
        return url != null && url.indexOf(".pk") != -1;
    }

    @Override
    public String toString() {
        return url;
    }

    /**
     * Returns null when either property is 0 or reading them fails. Otherwise returns a live,
     * unnamed track without auto save; a positive length caps its points, a negative one leaves
     * them unbounded.
     */
    public static Track createAutoTrack() {
        Track track = null;
        try {
            int length = Properties.getInstance().getInt("auto track length");
            int mode = Properties.getInstance().getInt("auto track mode");
            if (length != 0 && mode != 0) {
                track = new Track(true, null);
                track.setAutoSave(false);
                if (length > 0)
                    track.setMaxPoints(length);
            }
        } catch (Exception exception) {
            track = null;
        }
        return track;
    }

    /**
     * Built once, so the interval properties and "use filter" are read on the first call only;
     * seconds are turned into milliseconds, e.g. 5 becomes 5000.
     */
    public LocationListener getRecorder() {
        if (recorder == null) {
            int sec = Properties.getInstance().getInt("record intervall seconds");
            int meter = Properties.getInstance().getInt("record intervall meters");
            useFilter = Properties.getInstance().getBoolean("use filter");
            recorder = new TrackRecordingListener(this, this, sec * 1000, meter, 0.0f, 1000f, this);
        }
        return recorder;
    }

    @Override
    public int getPriority() {
        return 2;
    }

    /**
     * Cleared when saveIfEnabled queues a TrackAutoSaveTask and set again by that task's
     * onFinished, so at most one such task is pending at a time.
     */
    boolean saveReady = true;

    /**
     * Derives the name from the url once and caches it: the text after the last '/' up to the
     * first '#', or else up to the last '.'. For "/tracks/run.trk" slashAt is 7 and endAt 11,
     * giving "run". Without a '/', or with the end not after it, the whole url is used. A later
     * setUrl does not change a cached name.
     */
    public String getTrackName() {
        if (name == null) {
            if (url == null)
                return "";
            int slashAt = url.lastIndexOf('/');
            int endAt = url.indexOf('#');
            if (endAt == -1)
                endAt = url.lastIndexOf('.');
            if (slashAt != -1 && endAt > slashAt) {
                name = url.substring(slashAt + 1, endAt);
            } else {
                name = url;
            }
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public TrackPoint getMinCorner() {
        return state.minCorner;
    }

    public TrackPoint getMaxCorner() {
        return state.maxCorner;
    }

    protected int scale = 1;

    /**
     * The tail point counts as one extra point beyond the segments.
     */
    public final int getPointCount() {
        return tailPoint != null ? state.segments.size() + 1 : state.segments.size();
    }

    public final int getWaypointCount() {
        return state.waypoints != null ? state.waypoints.size() : 0;
    }

    /**
     * A missing waypoint list, or an index at or past the end, gives null instead of an exception.
     */
    public TrackPoint getWaypoint(int number) {
        return state.waypoints == null || state.waypoints.size() <= number ? null : (TrackPoint) state.waypoints.get(number);
    }

    public final int getTotalCount() {
        return getWaypointCount() + getPointCount();
    }

    /**
     * Any index at or past the segment count returns the tail, if there is one: with 3 segments
     * and a tail, both 3 and 7 give the tail. Without a tail such an index throws
     * IllegalArgumentException naming the highest valid index.
     */
    public TrackPoint getTrackPoint(int nr) {
        try {
            beginUpdate();
            if (nr >= state.segments.size()) {
                if (tailPoint == null)
                    throw new IllegalArgumentException(Messages.format("0086 getTrackPoint(nr=@) argument out of range, max:  @", new String[]{"" + nr, "" + (getPointCount() - 1)}));
                return tailPoint;
            } else {
                return (TrackPoint) state.segments.get(nr);
            }
        } finally {
            endUpdate();
        }
    }

    /** The corners of the points' box. */
    public GeoPoint[] getBounds() {
        return new GeoPoint[]{state.minCorner, state.maxCorner};
    }

    /** Whether the track records fixes. */
    public boolean isRecording() {
        return recorder != null;
    }

    public boolean isEmpty() {
        return getTotalCount() == 0;
    }

    /** Removes all points and waypoints. */
    public void clear() {
        // Corners, tail point and pauses are left as they are.
        state.segments.clear();
        state.waypoints.clear();
    }

    public PointList getPoints() {
        return state.segments;
    }

    /**
     * Returns the thinned list built by setView, unless preferRaw is set or no such list exists,
     * in which case all loaded points.
     */
    public PointList getActivePoints() {
        return (preferRaw || state.points == null) ? state.segments : state.points;
    }

    public PointList getWaypoints() {
        return state.waypoints;
    }

    public void setWaypoints(PointList waypoints) {
        state.waypoints = waypoints;
    }

    public TrackPoint getTailPoint() {
        return tailPoint;
    }

    public TrackAttributes getAttributes() {
        return state.attributes;
    }

    /**
     * True for one point with at most one waypoint, or for no points and one waypoint; the tail
     * point is not counted.
     */
    public boolean isTrivial() {
        int i = state.segments.size();
        int j = state.waypoints.size();
        return i == 1 && j == 0 || i == 1 && j == 1 || i == 0 && j == 1;
    }

    /**
     * Arms the new-segment check for the next 10 points, but only once the track holds points;
     * TrackRecordingListener calls it when the provider is not in state 1 or sends no data.
     */
    public void resetPendingCountdown() {
        if (state.segments.size() > 0)
            pendingSegmentCount = 10;
    }

    /**
     * The corners grow before the lock is taken and do not shrink when old points are dropped. A
     * passed TrackPoint is stored itself, with its tags' comment set to the url; other positions
     * are wrapped. A failure while adding drops the point silently, and the auto save check runs
     * after the lock is released.
     */
    public void addPoint(GeoPoint p, String name, boolean flag) {
        boolean minChanged = state.minCorner.extendMin(p);
        boolean maxChanged = state.maxCorner.extendMax(p);
        TrackPoint point;

        if (p instanceof TrackPoint) {
            point = (TrackPoint) p;
            if (point.tags != null) {
                point.tags.comment = url;
            }
        } else {
            point = new TrackPoint(p, name, url);
        }

        boolean performFilter = false;
        try {
            beginUpdate();
            // Removes from the front until there is room, so the count, tail included, is at most
            // maxPoints after the add.
            while (maxPoints > 0 && getPointCount() >= maxPoints) {
                state.segments.removeElementAt(0);
            }

            if (view != null) {
                if (minChanged) {
                    applyToView(state.minCorner);
                }
                if (maxChanged) {
                    applyToView(state.maxCorner);
                }
            }

            // a far jump right after a restart of the recording begins a new segment
            if (pendingSegmentCount > 0 && state.segments.size() > 0) {
                // Each point within 200 distanceTo units counts down; the first larger jump ends
                // the countdown, tags the point as a new segment, replacing its tags, and asks for
                // an immediate save. Example: after a restart the countdown is 10; three points 50
                // apart bring it to 7, then a jump of 350 sets it to 0 and starts the segment.
                if (((TrackPoint) state.segments.lastElement()).distanceTo((GeoPoint) point) < 200) {
                    pendingSegmentCount--;
                } else {
                    pendingSegmentCount = 0;
                    performFilter = true;
                    point.tags = TrackPointTags.of("#CMDNewSegment");
                }
                // While the countdown runs, the speed-spike filter is skipped for the point.
                flag = false;
            }
            state.addPoint(point);
            if (flag) {
                // Runs on the state after the point is already in it.
                TrackUtils.filterSpeedSpike(state);
            }
        } catch (Exception exception) {
            // a point that cannot be added is dropped
        } finally {
            endUpdate();
        }
        if (autoSave) {
            autoSaveIfDue(performFilter);
        }
    }

    public void addPoint(GeoPoint p, String name) {
        addPoint(p, name, false);
    }

    public void addPoint(GeoPoint p) {
        addPoint(p, null, false);
    }

    /**
     * Inserts without extending the corners or resetting the cached nearest index.
     */
    public void insertPoint(TrackPoint p, int beforeIndex) {
        try {
            beginUpdate();
            state.segments.insertElementAt(p, beforeIndex);
        } finally {
            endUpdate();
        }
    }

    /**
     * Resetting lastIndex makes the next findPointIndex search again; the corners are not extended
     * here.
     */
    public void appendPoint(TrackPoint p) {
        try {
            beginUpdate();
            state.lastIndex = -1;
            state.segments.addElement(p);
        } finally {
            endUpdate();
        }
    }

    /**
     * Digits passed to writeTo by every export task; save sets it, and other saves reuse the last
     * value, starting at 4.
     */
    int outputPrecision = 4;

    /**
     * Urls containing ".pk" refuse to save, and any failure is rethrown unchecked. An empty track
     * deletes its file. GPX urls go through GpxWriter; others are written whole by a
     * TrackWriteTask and, without auto save, also get segment statistics and a stats-based rename.
     */
    public void save(int precision) {
        try {
            boolean asGpx = url.toLowerCase().endsWith(".gpx");
            outputPrecision = precision;
            if (url.indexOf(".pk") != -1)
                throw new Exception("Touren sind nicht speicherbar!");

            if (getTotalCount() > 0) {
                if (asGpx) {
                    new GpxWriter().save(this);
                } else {
                    // the file is written anew, so all points go in, not only those since the
                    // last auto save
                    savedPointCount = 0;
                    new TrackWriteTask(this, url, 3).execute();
                    if (!autoSave) {
                        TrackUtils.computeSegments(this, true);
                        TrackUtils.renameWithStats(this, true);
                    }
                }
            } else {
                ExportTask.deleteFile(url);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * A single-point track uses options 3, any larger one 515, and an empty track writes nothing;
     * unlike saveIfEnabled this is not gated by saveReady.
     */
    public void saveInBackground() {
        int total = getTotalCount();
        if (total > 0) {
            int mode = total == 1 ? 3 : 515;
            TaskExecutor.execute(new TrackBackgroundSave(this, url, mode), 123);
        }
    }

    public void saveIfEnabled() {
        int total = getTotalCount();
        if (total > 0 && saveReady) {
            saveReady = false;
            int mode = total == 1 ? 3 : 515;
            TaskExecutor.execute(new TrackAutoSaveTask(this, url, mode, this), 123);
        }
    }

    /**
     * Segment points and waypoints already in the file; an auto save writes from these indexes on.
     * Loads set them to what was read, each writeTo to what it wrote, and save zeroes the point
     * count to force a full write.
     */
    private int savedPointCount, savedWaypointCount;

    /**
     * Writes the format loadFromStream reads, as ISO-8859-1 lines ending in CRLF: type line, min
     * and max corner, attributes, "--start--", every segment point, then only the waypoints whose
     * isStart is true. Preview-loaded tracks are refused, as they hold only part of the points.
     * The writer is flushed, not closed, leaving the stream to the caller.
     */
    public synchronized void writeTo(OutputStream outputStream, int digits) {
        try {
            if (previewOnly) {
                throw new RuntimeException("0088 Saving a track, which was loaded with preview is not allowed!");
            }

            int startAt = 0;
            int waypointStartAt;

            OutputStreamWriter out = new OutputStreamWriter(outputStream, "ISO-8859-1");
            TrackStats state = this.state;
            int total = this.state.segments.size();

            // with auto save only the points added since the last save are appended
            if (autoSave && savedPointCount > 0) {
                // Example: with 120 points written before and 130 now, lines for indexes 120 to
                // 129 are appended and no header is repeated.
                startAt = savedPointCount;
                waypointStartAt = savedWaypointCount;
            } else {
                writeLine(out, TrackUtils.sectionTypeName(2));
                writeLine(out, state.minCorner.toString(2) + "            ");
                writeLine(out, state.maxCorner.toString(2) + "            ");
                state.attributes.write(out);
                writeLine(out, "--start--");
                waypointStartAt = 0;
            }

            for (int i = startAt; i < total; i++) {
                writeLine(out, ((TrackPoint) this.state.segments.get(i)).toString(digits));
            }

            int waypointCount = this.state.waypoints.size();
            Object[] arrObj = this.state.waypoints.toArray();
            for (int i = waypointStartAt; i < waypointCount; i++) {
                TrackPoint p = (TrackPoint) arrObj[i];
                if (p.isStart())
                    writeLine(out, p.toString(digits));
            }

            // Set only after every line is out, so a write that fails part way leaves the next
            // append starting from the old counts.
            savedPointCount = total;
            savedWaypointCount = waypointCount;
            out.flush();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static void writeLine(OutputStreamWriter out, String line) throws IOException {
        out.write(line, 0, line.length());
        out.write("\r\n", 0, 2);
    }

    /**
     * Returns false only when there is no url; a failing load is logged and still counts as true.
     * With fullDetail the load runs as a live track, and the old setting is put back once load
     * returns.
     */
    public boolean reload(boolean fullDetail) {
        boolean loaded = true;
        if (url != null) {
            try {
                boolean oldLive = live;
                if (fullDetail) {
                    live = true;
                }
                load(url, false, null);
                if (fullDetail) {
                    live = oldLive;
                }
            } catch (Exception exception) {
                Logger.error("load Track Err:", exception);
            }
        } else {
            loaded = false;
        }
        return loaded;
    }

    /**
     * A SAXException from the first attempt leads to exactly one more attempt with fallback set; a
     * second one propagates.
     */
    public void load(String trackName, boolean flag, LoadListener loadListener) {
        try {
            // the loader may throw a SAXException without declaring it
            if (false) {
                throw (SAXException) null;
            }
            loadInternal(trackName, flag, loadListener, false);
        } catch (SAXException saxexception) {
            loadInternal(trackName, flag, loadListener, true);
        }
    }

    /**
     * Records the file name as url before the StreamTask runs, and passes the task whether the
     * name ends in ".gpx", in any letter case.
     */
    private void loadInternal(String fileName, boolean trim, LoadListener loadListener, boolean fallback) {
        boolean gpx = fileName.toLowerCase().endsWith(".gpx");
        url = fileName;
        new StreamTask(this, fileName, gpx, trim, fallback, loadListener).execute();
    }

    /**
     * Binary layout: one type byte checked by TrackUtils.checkType, an int count, then that many
     * points, each read by the TrackPoint stream constructor. Points are appended to the existing
     * segments; one that fails is reported and skipped. The saved counters are then set so that a
     * later auto save appends only new points.
     */
    private synchronized void readBinary(InputStream stream) throws IOException, TrackException {
        state.lastIndex = -1;
        DataInputStream dataStream = stream instanceof DataInputStream ? (DataInputStream) stream : new DataInputStream(stream);
        state.counter = dataStream.readByte();
        TrackUtils.checkType(state.counter);
        int pointCount = dataStream.readInt();
        for (int i = 0; i < pointCount; i++) {
            try {
                state.segments.add(new TrackPoint(dataStream));
            } catch (Exception exception) {
                Logger.errorDialog("0126 Ung\u00FCltiger TrackPunkt! (binary)", exception);
            }
        }
        savedPointCount = getPointCount();
        savedWaypointCount = state.waypoints.size();
    }

    /**
     * With sanitize set, the stream is read in full and every byte outside 0..127 is set to a space
     * before parsing, so that parsing never sees non-ASCII bytes.
     */
    synchronized void readGpx(InputStream stream, boolean sanitize) {
        try {
            // Replaces the segment list so the parser fills a fresh one; any failure is rethrown
            // unchecked.
            state.segments = new PointList();
            GpxReader formatParser = new GpxReader();
            if (sanitize) {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[2048];
                while (true) {
                    int bytesRead = stream.read(buffer);
                    // read returns -1 at the end; a result of 0 also ends the loop.
                    if (bytesRead <= 0)
                        break;
                    outputStream.write(buffer, 0, bytesRead);
                }
                // replace every non-ASCII byte by a blank
                byte[] sanitized = outputStream.toByteArray();
                for (int i = 0; i < sanitized.length; i++) {
                    // Java bytes are signed, so every byte from 128 to 255 arrives here as a
                    // negative value.
                    if (sanitized[i] < 0 || sanitized[i] > 127)
                        sanitized[i] = 0x20;
                }
                ByteArrayInputStream byteStream = new ByteArrayInputStream(sanitized);
                formatParser.parse(this, byteStream);
            } else {
                formatParser.parse(this, stream);
            }
            // sampleRate ends as the number of points the parser left in the segments.
            state.sampleRate = state.segments.size();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

	/**
	 * Set by setView when TrackUtils.filterPoint returns true while thinning; the plain load path
	 * in loadFromStream sets it back to false.
	 */
	public boolean simplified;

    /**
     * Set by a preview load in loadFromStream; writeTo then refuses to write the track.
     */
    public boolean previewOnly;

	/**
	 * True when the first and last point's timestamps are less than 600 apart, in either order;
	 * after a preview load it also needs fewer than 100 consumed lines.
	 */
	public boolean closeToStart;

	/**
	 * Makes getActivePoints return all loaded points instead of the thinned display list.
	 */
	public boolean preferRaw;

    /**
     * Does nothing without a view. Copies the points out, resets state and adds back every
     * non-null one so the statistics are rebuilt, then smooths and rescales, and adds an End pause
     * when starts were counted, e.g. "End(3)" for three starts.
     */
    final void stopRecording() {
        if (view != null) {
            if (state.segments.size() > 0) {
                TrackPoint first = (TrackPoint) state.segments.firstElement();
                TrackPoint last = (TrackPoint) state.segments.lastElement();
                long timeSpan = first.timestamp - last.timestamp;
                closeToStart = Math.abs(timeSpan) < 600;
            }

            Object[] items = state.segments.toArray();
            distance = 0.0f;
            state.reset();

            for (int i = 0; i < items.length; i++) {
                TrackPoint point = (TrackPoint) items[i];
                if (point != null)
                    state.addPoint(point);
            }
            refreshIndexes();
            TrackUtils.smoothGraphTo(this, 0.0f);
            TrackUtils.rescaleDistances(this, true);
            if (state.startCount > 0 && state.segments.size() > 0) {
                String label = state.startCount > 1 ? "End(" + state.startCount + ")" : "End";
                state.pauses.add(new TrackPoint((TrackPoint) state.segments.lastElement(), label, url));
            }
        }
    }

    private void refreshIndexes() {
        int total = state.segments.size();
        Object[] items = state.segments.toArray();
    }

    /**
     * Only for more than two points, tail included; replaces the pauses with a Start at index 0
     * and an End at the last index, which is the tail when one exists, so 5 segments and a tail
     * give End from index 5.
     */
    public void createStartEndMarkers() {
        int total = getPointCount();
        if (total > 2) {
            state.pauses = new PointList();
            state.pauses.add(new TrackPoint(getTrackPoint(0), "Start", url));
            state.pauses.add(new TrackPoint(getTrackPoint(--total), "End", url));
        }
    }

    /**
     * Reads the writeTo format as a state machine over trimmed lines, skipping empty lines and
     * those starting with ';': 1 waits for the "[" type line, 2 and 3 take the min and max corner
     * from lines starting with '(', 4 parses attribute lines until "--start--", and 5 reads point
     * lines. With a view each point goes through state.addPoint; without one, flag selects a
     * thinned preview, and otherwise start marks become waypoints and the rest segments.
     */
    public synchronized void loadFromStream(InputStream inputStream, boolean flag, LoadListener loadListener) {
        try {
            LineReader formatParser = new LineReader(inputStream);
            String nextLine = null;
            TrackPoint currentPoint = null;
            // Empty point used as the first thinning reference and, on a fresh track, as both
            // endpoints.
            TrackPoint previousPoint = new TrackPoint();
            int skipSamples = 0;
            int section = 1;
            boolean freshTrack = pendingPoints.size() == 0;
            if (flag)
                loadedPointCount = 0;
            if (freshTrack) {
                startPoint = previousPoint;
                endPoint = previousPoint;
            }
            state.reset();
            state.sampleRate = 0;
            distance = 0.0f;
            previewOnly = false;
            do {
                nextLine = formatParser.readLine();
                if (nextLine == null)
                    break;
                if ((nextLine = nextLine.trim()).length() == 0 || nextLine.charAt(0) == ';')
                    continue;// skip empty lines and comments
                switch (section) {
                    case 1:
                        if (nextLine.charAt(0) == '[') {
                            TrackUtils.parseSectionType(nextLine);
                            section = 2;
                        }
                        break;

                    case 2:
                        if (nextLine.charAt(0) == '(') {
                            TrackPoint point = new TrackPoint(nextLine, url);
                            if (point.isBoundary())
                                state.minCorner = point;
                            section = 3;
                        }
                        break;

                    case 3:
                        if (nextLine.charAt(0) == '(') {
                            TrackPoint point = new TrackPoint(nextLine, url);
                            if (point.isBoundary())
                                state.maxCorner = point;
                            state.attributes = new TrackAttributes();
                            section = 4;
                        }
                        break;

                    case 4:
                        if (nextLine.startsWith("--start--")) {
                            section = 5;
                        } else {
                            state.attributes.parseLine(nextLine);
                        }
                        break;

                    case 5:
                        if (nextLine.charAt(0) == '(') {
                            try {
                                currentPoint = new TrackPoint(nextLine, url);
                                state.sampleRate++;
                                if (view != null) {
                                    previousPoint = state.addPoint(currentPoint);
                                } else {
                                    if (flag) {
                                        // preview: points close to the previous one are thinned out
                                        double gap = previousPoint.distanceTo((GeoPoint) currentPoint);
                                        // A point is kept when it moved more than 0.0001 from the
                                        // last kept one, or when skipSamples is 0 or has reached
                                        // 100; a kept point then discards the next skipSamples raw
                                        // lines unparsed. A jump above 0.0003 resets skipSamples
                                        // to 1, and each dropped point raises it. Example: with
                                        // skipSamples 1, a point 0.00005 away is dropped (2); the
                                        // next one, 0.0002 away, is kept and the two lines after
                                        // it are discarded.
                                        if (gap > 0.0001 || skipSamples == 0 || skipSamples >= 100) {
                                            state.segments.add(currentPoint);
                                            state.minCorner.extendMin(currentPoint);
                                            state.maxCorner.extendMax(currentPoint);
                                            if (gap > 0.0003 || skipSamples == 0)
                                                skipSamples = 1;
                                            previousPoint = currentPoint;
                                            // Discarded lines are not checked for blanks or
                                            // comments, and each still counts in loadedPointCount.
                                            for (int j = 0; j < skipSamples && formatParser.readLine() != null; j++) {
                                                loadedPointCount++;
                                            }
                                        } else {
                                            skipSamples++;
                                        }
                                        loadedPointCount++;
                                        previewOnly = true;
                                    } else if (currentPoint.isStart()) {
                                        // a mark, as TrackStats.addPoint keeps it and save writes it
                                        state.waypoints.add(currentPoint);
                                    } else {
                                        // kept as the last point, so it is not added again below
                                        state.segments.add(previousPoint = currentPoint);
                                    }
                                    simplified = false;
                                }
                            } catch (Exception exception) {
                                // In a preview a bad point aborts the whole load; otherwise it is
                                // logged and skipped.
                                if (flag)
                                    throw exception;
                                Logger.error("0127 Ung\u00FCltiger TrackPunkt! (string)", exception);
                            }
                        }
                        break;
                }
            } while (true);
            if (flag && loadedPointCount > 1 && state.segments.size() > 0) {
                TrackPoint first = (TrackPoint) state.segments.firstElement();
                TrackPoint lastSample = (TrackPoint) state.segments.lastElement();
                long timeSpan = first.timestamp - lastSample.timestamp;
                closeToStart = loadedPointCount < 100 && Math.abs(timeSpan) < 600;
            }
            // Only a fresh load, with no pending points, smooths the profile, and only a fresh one
            // passes true to rescaleDistances.
            if (freshTrack)
                TrackUtils.smoothGraph(this);
            if (minDistance < 0)
                minDistance = 0;
            else
                TrackUtils.rescaleDistances(this, freshTrack);
            // The last parsed point is handled here when it is not the one stored as
            // previousPoint, e.g. a dropped preview point or a waypoint; waypoints are only
            // projected, not added. Its flags get the whole part of distance, so 1234.7 becomes
            // 1234.
            if (currentPoint != null && currentPoint != previousPoint) {
                applyToView(currentPoint);
                if (!currentPoint.isStart())
                    state.segments.add(currentPoint);
                currentPoint.flags = (int) distance;
            }
            if (view != null) {
                applyToView(state.minCorner);
                applyToView(state.maxCorner);
            }
            savedPointCount = getPointCount();
            savedWaypointCount = state.waypoints.size();
            // Same End pause as in stopRecording.
            if (state.startCount > 0 && state.segments.size() > 0) {
                String label = state.startCount > 1 ? "End(" + state.startCount + ")" : "End";
                state.pauses.add(new TrackPoint((TrackPoint) state.segments.lastElement(), label, url));
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public boolean isPreview() {
        return previewOnly;
    }

    /**
     * Projects through TrackUtils with the current view, which may still be null.
     */
    public void applyToView(TrackPoint point) {
        TrackUtils.applyProjection(point, view);
    }

    /**
     * Counts every added point and starts a background save when flag asks for it after a new
     * segment, or when the count reaches the "auto save points" property: with 20 the 20th point
     * saves and the count starts over, with 0 every point saves. Without a non-blank url nothing
     * is saved and the count keeps growing. Failures are logged, not thrown.
     */
    private void autoSaveIfDue(boolean flag) {
        pointsSinceSave++;
        if (lastSaveTime == 0L)
            lastSaveTime = System.currentTimeMillis();
        try {
            int interval = Properties.getInstance().getInt("auto save points");
            boolean exceeded = pointsSinceSave >= interval;
            if (flag || exceeded) {
                if (url != null && url.trim().length() > 0) {
                    saveInBackground();
                    pointsSinceSave = 0;
                    lastSaveTime = System.currentTimeMillis();
                }
            }
        } catch (Exception exception) {
            Logger.error("0091 Autosave failed!" + exception);
        }
    }

    /**
     * Ignores missing or invalid data. A position equal to the tail point adds the tail object
     * itself, otherwise the new position is added; useFilter decides whether the speed-spike
     * filter runs.
     */
    @Override
    public void onProviderUpdate(LocationProvider source, DataMessage data) {
        if (source != null && data != null && data.isValid()) {
            GeoPoint point = data.getPosition();
            if (tailPoint == null || !point.equals(tailPoint)) {
                addPoint(point, null, useFilter);
            } else {
                addPoint(tailPoint, null, useFilter);
            }
        }
    }

    /**
     * Reuses the cached index while the point there does not differ from p; otherwise searches the
     * segments for the nearest point and caches that. The cached point is fetched with
     * getTrackPoint, so it may be the tail.
     */
    public int findPointIndex(GeoPoint p) {
        if (state.lastIndex < 0 || getTrackPoint(state.lastIndex).differsFrom(p)) {
            state.lastIndex = TrackUtils.nearestIndex(p, state.segments);
        }
        return state.lastIndex;
    }

    public int getFilterMode() {
        return filterMode;
    }

    public void setFilterMode(boolean locked, int mode) {
        filterMode = mode;
        filterLocked = locked;
    }

    /**
     * Looks only at the first point, whose speed must be above 0.1.
     */
    public boolean hasSpeed() {
        return getPointCount() > 0 && getTrackPoint(0).getSpeed() != -1.0f && getTrackPoint(0).getSpeed() > 0.1f;
    }

    /**
     * Looks only at the first point's time.
     */
    public boolean hasTimestamps() {
        return getPointCount() > 0 && getTrackPoint(0).getTimeMillis() != 0;
    }

    @Override
    public int hashCode() {
        return state != null ? state.hashCode() : 0;
    }

    /**
     * Both are set together on a fresh loadFromStream, to the same empty placeholder point.
     */
    public boolean hasEndpoints() {
        return startPoint != null && endPoint != null;
    }

    public TrackPoint startPoint;

    public TrackPoint endPoint;

    /**
     * Returns the url up to, not including, its last '/': "/tracks/run.trk" gives "/tracks", and a
     * url without '/' gives "". Without a url the exception is rethrown unchecked.
     */
    public String getDirectory() {
        try {
            String trackUrl = getUrl();
            if (trackUrl == null)
                throw new Exception("Track.getDirectory() must not be called for tracks without a name url!");
            return trackUrl.substring(0, Math.max(0, trackUrl.lastIndexOf('/')));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked because of erasure, so the original throwable leaves unchanged;
        // the RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

}
