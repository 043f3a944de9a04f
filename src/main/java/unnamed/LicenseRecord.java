/*
 * Holds one stored license (content id, transaction id, flags, validity window and an optional
 * restriction box) and converts it to and from the encrypted byte form kept in the license store.
 * Only the bytes from offset 20 on pass through the cipher.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class LicenseRecord implements LicenseEntry {
    /**
     * toBytes writes version 2; records read in the older layout keep this default.
     */
    public short version = 2;
    public byte[] contentId;
    public byte[] transactionId;
    public int flags;
    public long startTime;
    public long endTime;
    public LicenseBox box;
    
    /** Record index in local license store */ 
    public int recordIndex;
    
    /**
     * Takes every field from a decoded license message; recordIndex stays 0 until the store reader
     * sets it.
     */
    public LicenseRecord(final LicenseMessage data) {
        contentId = data.contentId;
        transactionId = data.getTransactionId();
        flags = data.flags;
        startTime = data.getStartTime();
        endTime = data.getEndTime();
        box = data.getBox();
    }
    
    /**
     * Decrypts from offset 20 and parses. Data of 62 bytes or more starts with a short version,
     * and shorter data starts directly with the content id. A missing time or box section leaves
     * those fields at zero and null instead of failing.
     */
    public LicenseRecord(byte[] data_) throws IOException {
        byte [] data = LicenseMessage.crypt(false, data_, 20, data_.length - 20, Scrambler.getKey());
        boolean newVersion = data.length >= 62;
        final DataInputStream in = LicenseMessage.openInput(new ByteArrayInputStream(data));
        
        contentId = new byte[20];
        transactionId = new byte[20];
        
        if (newVersion) {
            version = in.readShort();
        }
        in.read(contentId);
        in.read(transactionId);
        flags = in.readInt();        
        try {
            startTime = in.readLong();
            endTime = in.readLong();
            // A marker byte of 1 means a box follows, matching what toBytes writes.
            if (in.readByte() == 1) {
                this.box = new LicenseBox(in);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public String toString() {
        String boxInfo = "";
        try {
            LicenseBox box = getBox();
            if (box != null) {
                boxInfo = "box: " + box;
            }
        } catch (Exception fe) {
            boxInfo = fe.toString();
        }
        
        return "LicRS contentId: \"" + Messages.toHex(this.getContentId()) + "\" " + boxInfo;
    }
    
    /**
     * Writes the current layout with the version first, then encrypts everything after the first
     * 20 bytes; readLicenseText stores this result and the byte constructor reads it back.
     */
    public byte [] toBytes() throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = LicenseMessage.openOutput(bytes);
        
        out.writeShort(version);
        out.write(contentId);
        out.write(transactionId);
        out.writeInt(flags);
        out.writeLong(startTime);
        out.writeLong(endTime);
        out.writeByte(this.box != null ? 1 : 0);
        if (this.box != null) {
            box.write(out);
        }
        byte [] ret = bytes.toByteArray();
        ret=LicenseMessage.crypt(true,ret,20,ret.length-20,Scrambler.getKey());
        
        return ret;
    }
    
    @Override
    public byte[] getContentId() {
        return this.contentId;
    }

    @Override
    public LicenseBox getBox() {
        return this.box;
    }

    /**
     * Area of the first restriction only; null without a box or without restrictions.
     */
    @Override
    public Region getRegion() {
        return box != null && box.restrictions.length > 0 ? box.restrictions[0].getArea() : null;
    }

    /**
     * The key bytes are the content id itself.
     */
    @Override
    public byte[] getKeyBytes() {
        return this.contentId;
    }

    @Override
    public byte[] getTransactionId() {
        return this.transactionId;
    }
}
