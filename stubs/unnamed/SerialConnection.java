package unnamed;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for an external GPS receiver on a serial ("comm:") or Bluetooth ("btspp:") link: the
 * receiver is a device that this machine does not have, so its NMEA sentences are played from the
 * file receiver.nmea in the app's files folder, one line every 100 ms.
 */
public class SerialConnection implements Connection {
    private InputStream in;

    public SerialConnection(String url) {
    }

    public InputStream openInputStream() throws IOException {
        final InputStream file = new FileInputStream(MIDlet.a().getFilesDir() + "/receiver.nmea");
        in = new InputStream() {
            public int read() throws IOException {
                int c = file.read();
                if (c == '\n') {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ex) {
                        throw new IOException(ex);
                    }
                }
                return c;
            }

            public void close() throws IOException {
                file.close();
            }
        };
        return in;
    }

    @Override
    public void close() {
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException ex) {
            // already closed
        }
    }
}
