/*
 * Export job whose process step writes one track as GPX through the owning writer onto the output
 * stream; input and context are unused.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

class GpxSaveTask extends ExportTask {
  final GpxWriter owner;
  final Track track;
  GpxSaveTask(GpxWriter owner, String path, int priority, Track track) {
    super(path, priority);
    this.owner = owner;
    this.track = track;
  }
  @Override
  protected void process(InputStream in, OutputStream out, Object context) {
    GpxWriter.write(owner, track, out);
  }

}
