package unnamed;

import java.io.ByteArrayInputStream;

/**
 * A stream over bytes already in memory, which a decoder may take at once.
 */
public class ByteSourceStream extends ByteArrayInputStream {
    public ByteSourceStream(byte[] bytes) {
        super(bytes);
    }

    public boolean isBuffered() {
        return true;
    }

    public byte[] getBuffer() {
        // This is the backing array itself, not a copy, and it ignores the read position.
        return buf;
    }
}
