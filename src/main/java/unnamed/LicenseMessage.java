package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * A licence message of the licence server: short version | byte hasRecord | [contentId[20] |
 * transactionId[20] | int flags | long start | long end | byte hasBox | LicenseBox] | UTF text |
 * the server's signature.
 */
public class LicenseMessage extends CipherBase {
    public byte[] contentId;
    public int flags;
    public String licenseText;
    private byte[] transactionId;
    private long startTime;
    private long endTime;
    private LicenseBox box;
    private boolean record;

    public LicenseMessage(byte[] bytes) throws IOException {
        DataInputStream in = openInput(new ByteArrayInputStream(bytes));
        // The version is read to advance the stream and is not checked.
        in.readShort();
        // Any value but 1 means no record: contentId, transactionId and box stay null, and flags
        // and times stay 0.
        record = in.readByte() == 1;
        if (record) {
            contentId = new byte[20];
            transactionId = new byte[20];
            in.readFully(contentId);
            in.readFully(transactionId);
            flags = in.readInt();
            startTime = in.readLong();
            endTime = in.readLong();
            // box stays null unless its flag is exactly 1.
            if (in.readByte() == 1) {
                box = new LicenseBox(in);
            }
        }
        // The text comes after the record, so the record fields must be read in order for the
        // stream to line up.
        licenseText = in.readUTF();
    }

    /**
     * Only the licence server can sign a message, and this build carries none of its keys, so no
     * message is taken as valid.
     */
    public boolean isValid() {
        return false;
    }

    public boolean hasRecord() {
        return record;
    }

    public byte[] getTransactionId() {
        return transactionId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public LicenseBox getBox() {
        return box;
    }

    /** A copy of data whose len bytes from offset are en- or decrypted with the key. */
    public static byte[] crypt(boolean encrypt, byte[] data, int offset, int len, byte[] key) {
        // The clone leaves data as it was; bytes outside offset to offset + len come back
        // unchanged.
        byte[] out = (byte[]) data.clone();
        StreamCipher cipher = new StreamCipher();
        // A new cipher on every call, so no state carries over from one call to the next.
        cipher.init(key, 0);
        cipher.encrypt(out, offset, len);
        return out;
    }
}
