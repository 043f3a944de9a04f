package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The base of the licence formats: their data streams.
 */
public class CipherBase {
    public static DataInputStream openInput(InputStream in) {
        // Wraps the stream without buffering; closing the wrapper also closes the given stream.
        return new DataInputStream(in);
    }

    public static DataOutputStream openOutput(OutputStream out) {
        return new DataOutputStream(out);
    }
}
