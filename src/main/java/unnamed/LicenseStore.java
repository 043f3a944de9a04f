/*
 * Keeps all records in memory in a Vector, loaded at opening from the file name + ".rs" in the app
 * directory. The file holds an int count, then each record as an int length followed by its bytes.
 * Each append or replace rewrites the whole file at once, so close has nothing left to do. Record
 * numbers are 1-based: readRecord(1) returns the first element.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A record store in the app directory: records numbered from 1, kept in a file as a count and
 * length-prefixed records.
 */
public class LicenseStore {
    private final File file;
    private final Vector records = new Vector();

    private LicenseStore(File file) throws IOException {
        this.file = file;
        if (file.exists()) {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                // The count read first drives the loop; a short file makes readInt or readFully
                // throw, and the finally still closes the stream.
                for (int i = in.readInt(); i > 0; i--) {
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    records.addElement(data);
                }
            } finally {
                in.close();
            }
        }
    }

    private static File fileOf(String name) {
        return new File(FileConnection.normalizeUri(AppContext2.getHost().getDirectory("app")), name + ".rs");
    }

    /** Throws if the store does not exist. */
    public static void check(String name) throws IOException {
        if (!fileOf(name).exists()) {
            throw new IOException(name);
        }
    }

    public static LicenseStore open(String name, boolean create) throws IOException {
        File file = fileOf(name);
        // With create set, a missing file is not made here; it first appears when save runs.
        if (!create && !file.exists()) {
            throw new IOException(name);
        }
        return new LicenseStore(file);
    }

    public RecordCursor query(Object filter, Object comparator, boolean keepUpdated) {
        // Filter, comparator and keepUpdated are ignored; the cursor only learns how many records
        // there are.
        return new RecordCursor(records.size());
    }

    public byte[] readRecord(int index) {
        // Record 1 is element 0, so 0 or a number past the count throws
        // ArrayIndexOutOfBoundsException.
        return (byte[]) records.elementAt(index - 1);
    }

    public void append(byte[] data, int offset, int len) throws IOException {
        // Storing a copy of the range keeps later changes to the caller's array out of the store.
        records.addElement(copy(data, offset, len));
        save();
    }

    public void replace(int index, byte[] data, int offset, int len) throws IOException {
        records.setElementAt(copy(data, offset, len), index - 1);
        save();
    }

    public void close() {
    }

    private static byte[] copy(byte[] data, int offset, int len) {
        byte[] copy = new byte[len];
        System.arraycopy(data, offset, copy, 0, len);
        return copy;
    }

    private void save() throws IOException {
        // Creates the app directory if it is missing, so the first save of a new store can open
        // the file.
        file.getParentFile().mkdirs();
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
        try {
            out.writeInt(records.size());
            for (int i = 0; i < records.size(); i++) {
                byte[] data = (byte[]) records.elementAt(i);
                out.writeInt(data.length);
                out.write(data);
            }
        } finally {
            out.close();
        }
    }
}
