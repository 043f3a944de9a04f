package unnamed;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads a stream line by line, in ISO-8859-1 as the tracks are written.
 */
public class LineReader extends BufferedReader {
    public LineReader(InputStream in) {
        // One byte per char, so every byte value decodes without error.
        super(new InputStreamReader(in, StandardCharsets.ISO_8859_1));
    }
}
