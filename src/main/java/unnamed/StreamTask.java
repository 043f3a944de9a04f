package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Export task that hands an input stream to its track, either as GPX or in the line format with
 * its load listener.
 */
class StreamTask extends ExportTask {

    final Track track;
    final boolean gpx, fastPath, sanitize;
    final LoadListener options;
    
   StreamTask(Track track, String path, boolean gpx, boolean fastPath, boolean sanitize, LoadListener options) {
       super(path);
       this.track = track;
         this.gpx = gpx;
         this.fastPath = fastPath;
         this.sanitize = sanitize;         
         this.options = options;         
   }
      
   @Override
   protected void process(InputStream iStream, OutputStream oStream, Object extra) {
      
         if(gpx) {
            if(fastPath) {
                  track.readGpx(iStream, sanitize);
            }
            else {
                // Reads only while the sample rate exceeds the segment count or is zero; recording
                // is stopped in either case.
                if(track.state.sampleRate > track.state.segments.size() 
                        || track.state.sampleRate == 0) {                    
                   track.readGpx(iStream, sanitize);}
                // the GPX's waypoints stay the track's, as a .trk's marks do
                PointList marks = track.getWaypoints();
                track.stopRecording();
                track.setWaypoints(marks);
            }}
         else
            track.loadFromStream(iStream, fastPath, options);
   }
}
