/*
 * Writes one timestamped line to the message file, starting with the marker LicenseMessages looks
 * for, and mirrors it to the Android log.
 */
package unnamed;

import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Date;

final class MessageWriteTask extends ExportTask {
    private final String message;

    MessageWriteTask(String name, int options, String message) {
        super(name, options);
        this.message = message;
    }

    @Override
    protected void process(InputStream input, OutputStream output,
            Object context) {
        PrintStream out = new PrintStream(output);
        String s = "MESSGAE("
        + DateFormatter.format(new Date()) + ") - " + message;
        Log.i("WHIN", s);
        out.println(s);
        // Closing the print stream also closes the output stream.
        out.close();
    }

}
