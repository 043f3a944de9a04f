/*
 * Reads and writes a licence's list of region restrictions in one binary layout. The constructor
 * reads the fields in the same order that write emits them, and each restriction either has an
 * area or has none.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The regions of a licence as stored: a count, then per region a flag for an area and its west,
 * south, width and north.
 */
public class LicenseBox {
    public final RegionRestriction[] restrictions;

    public LicenseBox(DataInputStream in) throws IOException {
        restrictions = new RegionRestriction[in.readByte()];
        for (int i = 0; i < restrictions.length; i++) {
            // A flag of 1 means four values follow; any other flag gives a restriction with a null
            // area and reads nothing more.
            restrictions[i] = new RegionRestriction(in.readByte() == 1
                    ? new Region(in.readFloat(), in.readFloat(), in.readInt(), in.readFloat()) : null);
        }
    }

    public void write(DataOutputStream out) throws IOException {
        out.writeByte(restrictions.length);
        for (int i = 0; i < restrictions.length; i++) {
            Region area = restrictions[i].getArea();
            out.writeByte(area != null ? 1 : 0);
            if (area != null) {
                out.writeFloat((float) area.getMin().getLongitude());
                out.writeFloat((float) area.getMax().getLatitude());
                // The width is stored as an int, so a fractional span is cut toward zero: west
                // 10.0 and east 12.5 store 2.
                out.writeInt((int) (area.getMax().getLongitude() - area.getMin().getLongitude()));
                out.writeFloat((float) area.getMin().getLatitude());
            }
        }
    }

    public String toString() {
        return restrictions.length + " Regionen";
    }
}
