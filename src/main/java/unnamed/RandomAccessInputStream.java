/*
 * Adapts a RandomAccessFile to InputStream: reads and close go to the file, and skip and available
 * work from its file pointer.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * An input stream over a random access file, which can skip back and forth.
 */
public class RandomAccessInputStream extends InputStream {
    private final RandomAccessFile file;

    public RandomAccessInputStream(RandomAccessFile file) {
        this.file = file;
    }

    @Override
    public int read() throws IOException {
        return file.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return file.read(b, off, len);
    }

    @Override
    public long skip(long n) throws IOException {
        long pos = file.getFilePointer();
        // Clamps the target to between 0 and the length, so a negative n moves back; e.g. pointer
        // 10, n = -20 seeks to 0 and returns -10.
        file.seek(Math.max(0, Math.min(file.length(), pos + n)));
        return file.getFilePointer() - pos;
    }

    @Override
    public int available() throws IOException {
        // Counts the bytes left from the pointer to the end.
        return (int) (file.length() - file.getFilePointer());
    }

    @Override
    public void close() throws IOException {
        file.close();
    }
}
