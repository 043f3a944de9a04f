/*
 * Holds key/value pairs that are read from and written as "key=value" lines. readFrom decodes the
 * stream as UTF-8 and passes each line to parseLine, which trims both sides before storing them.
 * write and writeTo emit every entry in the Hashtable's own enumeration order, not the order the
 * lines were read.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A key/value table that is read and written as "key=value" lines.
 */
public class TrackAttributes extends Hashtable {
    public TrackAttributes() {
        super();
    }

    public TrackAttributes(int capacity) {
        super(capacity);
    }

    public String getString(String key) {
        Object v = get(key);
        return v != null ? v.toString() : null;
    }

    /** Adds the lines of the stream; a line without '=' is skipped. */
    public void readFrom(InputStream in) {
        // Any failure, such as a read error, is only logged, and the lines parsed before it stay
        // in the table.
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            for (String line = r.readLine(); line != null; line = r.readLine()) {
                parseLine(line);
            }
        } catch (Exception ex) {
            Logger.error("0003 reading attributes failed", ex);
        }
    }

    /** Adds one "key=value" line; a line without '=' is skipped. */
    public void parseLine(String line) {
        int eq = line.indexOf('=');
        // eq > 0 also skips a line starting with '=', whose key would be empty; only the first '='
        // splits, so "a=b=c" stores "b=c" under "a", and a repeated key replaces its earlier
        // value.
        if (eq > 0) {
            put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
        }
    }

    public void write(Writer out) throws IOException {
        for (Enumeration e = keys(); e.hasMoreElements(); ) {
            Object key = e.nextElement();
            out.write(key + "=" + get(key) + "\n");
        }
    }

    /**
     * Unlike write, this ends lines with println's platform separator and flushes at the end.
     */
    public void writeTo(PrintStream out) {
        for (Enumeration e = keys(); e.hasMoreElements(); ) {
            Object key = e.nextElement();
            out.println(key + "=" + get(key));
        }
        out.flush();
    }
}
