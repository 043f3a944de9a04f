package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Export task that hands an input stream to its track, either as a compressed inline read or as a
 * full load with options.
 */
class StreamTask extends ExportTask {

    final Track track;
    final boolean inline, fastPath, keepOpen;
    final LoadListener options;
    
   StreamTask(Track track, String path, boolean inline, boolean fastPath, boolean keepOpen, LoadListener options) {
       super(path);
       this.track = track;
         this.inline = inline;
         this.fastPath = fastPath;
         this.keepOpen = keepOpen;         
         this.options = options;         
   }
      
   @Override
   protected void process(InputStream iStream, OutputStream oStream, Object extra) {
      
         if(inline) {
            if(fastPath) {
                  track.readCompressed(iStream, keepOpen);
            }
            else {
                // Reads only while the sample rate exceeds the segment count or is zero; recording
                // is stopped in either case.
                if(track.state.sampleRate > track.state.segments.size() 
                        || track.state.sampleRate == 0) {                    
                   track.readCompressed(iStream, keepOpen);}
                // the GPX's waypoints stay the track's, as a .trk's marks do
                PointList marks = track.getWaypoints();
                track.stopRecording();
                track.setWaypoints(marks);
            }}
         else
            track.loadFromStream(iStream, fastPath, options);
   }
}
