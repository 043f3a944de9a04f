/*
 * Reads NMEA lines on its own thread and groups them, one group per GGA sentence. It parses each
 * group and publishes the result. startProvider creates the reader thread and stopProvider drops
 * it. The loop runs only while its thread is still the current reader, so a stopped or replaced
 * thread ends after its next line. state is 1 after a valid fix, 2 while starting or after a group
 * without a valid fix, and 3 when stopped or after a failure.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Positions from an external GPS receiver that sends NMEA sentences over a serial or Bluetooth
 * connection; each GGA sentence starts the group of sentences that make one fix.
 */
public class NativeGpsProvider extends LocationProvider implements Runnable {
    private final String url;
    private final NmeaParser parser = new NmeaParser();
    private volatile Thread reader;
    private SerialConnection connection;
    private DataMessage lastFix;
    private int state = 3;

    /** The paired Bluetooth receiver. */
    public NativeGpsProvider() {
        this("btspp://receiver", false);
    }

    public NativeGpsProvider(String url, boolean serial) {
        this.url = url;
    }

    @Override
    protected void startProvider(int criteria) {
        state = 2;
        reader = new Thread(this, "NMEA " + url);
        reader.start();
    }

    @Override
    protected void stopProvider() {
        reader = null;
        if (connection != null) {
            connection.close();
        }
        state = 3;
    }

    @Override
    protected int getCurrentState() {
        return state;
    }

    @Override
    public DataMessage getLastFix() {
        return lastFix;
    }

    @Override
    public void run() {
        try {
            connection = (SerialConnection) FileManager.open(url);
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.openInputStream(), "US-ASCII"));
            Vector group = new Vector();
            for (String line = in.readLine(); line != null && reader == Thread.currentThread(); line = in.readLine()) {
                Logger.writeNmea(line);
                // An index above 0 finds GGA after the talker prefix. It sends the collected group
                // before this GGA line starts the next one.
                if (line.indexOf("GGA,") > 0 && !group.isEmpty()) {
                    dispatch(group);
                }
                group.addElement(line);
            }
            // The last group has no following GGA, so it is sent when the stream ends, unless the
            // provider was stopped.
            if (reader == Thread.currentThread()) {
                dispatch(group);
            }
        } catch (Exception ex) {
            Logger.error("0007 GPS receiver " + url + " failed", ex);
            state = 3;
            notifyStateChange(this);
        }
    }

    private void dispatch(Vector group) {
        String[] sentences = new String[group.size()];
        group.copyInto(sentences);
        // Emptied before parsing so that the same vector collects the next group.
        group.removeAllElements();
        NmeaFix fix = parser.parse(sentences);
        if (fix != null && fix.isValid()) {
            state = 1;
            lastFix = fix;
            updateFix(fix);
            LocationRecorder.record(fix);
            notifyListeners(fix);
        } else {
            state = 2;
            // Listeners get null when the group yields no valid fix.
            notifyListeners(null);
        }
    }
}
