package unnamed;

import android.database.Cursor;
import android.provider.ContactsContract;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import lombok.SneakyThrows;

/**
 * A "Nav. Message" (NMS): a text with a position to a number (SMS) or an address (HTTP), a help
 * call, or a template for such messages. Flags: 1 number, 2 address, 4 help call, 0x100 template,
 * 0x200 seen, 0x4000 encrypted, 0x8000 received. The messages are kept in "nms.dat" in the app
 * directory; the contacts come from the address book.
 */
public class NmsItem {
    /** The choices of the message type, in the order of flags 1, 2 and 1|4. */
    public static final String[] types = { "Nummer", "Adresse", "Hilferuf" };
    public static boolean reopenPending;
    /**
     * Null until the first list or loadStore; loadStore replaces it on every call.
     */
    private static Vector store;
    /**
     * Null until openStore; isStoreOpen tests this.
     */
    private static Vector contacts;
    private static boolean modified;

    public String name;
    public String address;
    public String label;
    public String[] templates;
    private int flags;
    private String message;
    private GeoPoint coordinates;

    public NmsItem(int flags, String name, String address, String message, GeoPoint coordinates) {
        this.flags = flags;
        this.name = name;
        this.address = address;
        this.message = message;
        this.coordinates = coordinates;
    }

    /** Whether the address book can be read. */
    public static boolean isAvailable() {
        return true;
    }

    /** Reads the address book, once. */
    public static void openStore() {
        // Read only once, so later changes to the address book are not seen.
        if (contacts == null) {
            Vector found = new Vector();
            // Phone numbers come before e-mail addresses in the list.
            readContacts(found, ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContactsContract.CommonDataKinds.Phone.NUMBER);
            readContacts(found, ContactsContract.CommonDataKinds.Email.CONTENT_URI, ContactsContract.CommonDataKinds.Email.ADDRESS);
            contacts = found;
        }
    }

    private static void readContacts(Vector found, android.net.Uri uri, String column) {
        Cursor c = MIDlet.a().getContentResolver().query(uri,
                new String[] { ContactsContract.Contacts.DISPLAY_NAME, column }, null, null, null);
        // The query may give null, and then no contacts are added.
        while (c != null && c.moveToNext()) {
            found.addElement(new NameValuePair(c.getString(0), c.getString(1)));
        }
        if (c != null) {
            c.close();
        }
    }

    public static boolean isStoreOpen() {
        return contacts != null;
    }

    /** The contacts as name and number or e-mail address. */
    public static Vector readEntries() {
        openStore();
        return contacts;
    }

    public static boolean isModified() {
        return modified;
    }

    public static void setModified(boolean changed) {
        modified = changed;
    }

    private static File storeFile() {
        return new File(FileConnection.normalizeUri(AppContext2.getHost().getDirectory("app")), "nms.dat");
    }

    /** The stored messages whose flags share a bit with mask, read again from the file. */
    @SneakyThrows
    public static NmsItem[] loadStore(int mask) {
        // The store is replaced before reading; when a read throws, it holds the items read so far
        // and the exception leaves unchecked.
        store = new Vector();
        File file = storeFile();
        if (file.exists()) {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                // Layout: count, then per item flags, name, address, message, position flag with
                // latitude and longitude, label, template count and templates; saveStore must
                // write the same order.
                for (int n = in.readInt(); n > 0; n--) {
                    NmsItem item = new NmsItem(in.readInt(), read(in), read(in), read(in),
                            in.readBoolean() ? new GeoPoint(in.readDouble(), in.readDouble(), 0) : null);
                    // read gives null for empty strings; templates use readUTF and stay "".
                    item.label = read(in);
                    item.templates = new String[in.readInt()];
                    for (int i = 0; i < item.templates.length; i++) {
                        item.templates[i] = in.readUTF();
                    }
                    store.addElement(item);
                }
            } finally {
                in.close();
            }
        }
        return list(mask);
    }

    /** The stored messages whose flags share a bit with mask. */
    public static NmsItem[] list(int mask) {
        if (store == null) {
            // The result is dropped; filtering is done below for this call's mask.
            loadStore(mask);
        }
        Vector found = new Vector();
        for (int i = 0; i < store.size(); i++) {
            // Mask 0 matches nothing, so list(0) only makes sure the store is loaded.
            if ((((NmsItem) store.elementAt(i)).flags & mask) != 0) {
                found.addElement(store.elementAt(i));
            }
        }
        NmsItem[] items = new NmsItem[found.size()];
        found.copyInto(items);
        return items;
    }

    private static String read(DataInputStream in) throws IOException {
        String s = in.readUTF();
        // saveStore writes null as "", so null and "" both come back as null.
        return s.length() > 0 ? s : null;
    }

    private static void saveStore() throws IOException {
        storeFile().getParentFile().mkdirs();
        // The whole file is rewritten on each save.
        DataOutputStream out = new DataOutputStream(new FileOutputStream(storeFile()));
        try {
            out.writeInt(store.size());
            for (int i = 0; i < store.size(); i++) {
                NmsItem item = (NmsItem) store.elementAt(i);
                out.writeInt(item.flags);
                out.writeUTF(item.name != null ? item.name : "");
                out.writeUTF(item.address != null ? item.address : "");
                out.writeUTF(item.message != null ? item.message : "");
                out.writeBoolean(item.coordinates != null);
                if (item.coordinates != null) {
                    out.writeDouble(item.coordinates.getLatitude());
                    out.writeDouble(item.coordinates.getLongitude());
                }
                out.writeUTF(item.label != null ? item.label : "");
                out.writeInt(item.templates != null ? item.templates.length : 0);
                for (int j = 0; item.templates != null && j < item.templates.length; j++) {
                    out.writeUTF(item.templates[j] != null ? item.templates[j] : "");
                }
            }
        } finally {
            out.close();
        }
    }

    /** Keeps the message in the store. */
    @SneakyThrows
    public void send() {
        list(0);
        // NmsItem does not override equals, so only this very object is kept from being added
        // twice.
        if (!store.contains(this)) {
            store.addElement(this);
        }
        saveStore();
    }

    @SneakyThrows
    public void delete() {
        list(0);
        store.removeElement(this);
        saveStore();
    }

    /** Sends the message; the characters left, negative when it is too long and was not sent. */
    public int getResult() throws IOException {
        return SmsMessenger.getCurrent().transmit(this);
    }

    public String getUrl() {
        return address;
    }

    public boolean isHttp() {
        return isAddressType();
    }

    /** The message as header names and values of an HTTP request. */
    public String[] getParams() {
        // Alternating names and values, four pairs.
        return new String[] { "name", name != null ? name : "", "message", getMessage(),
                "lat", coordinates != null ? String.valueOf(coordinates.getLatitude()) : "",
                "lon", coordinates != null ? String.valueOf(coordinates.getLongitude()) : "" };
    }

    /** The text of an SMS: the name, the message and the position as "(lat;lon)". */
    public String buildText(boolean withName, boolean withPosition) {
        StringBuffer sb = new StringBuffer();
        if (withName && name != null) {
            sb.append(name).append(": ");
        }
        sb.append(getMessage());
        // The position is appended only when it is valid.
        if (withPosition && coordinates != null && coordinates.isValid()) {
            sb.append(" (").append(coordinates.getLatitude()).append(';').append(coordinates.getLongitude()).append(')');
        }
        return sb.toString();
    }

    /** A help call goes out as a plain SMS that any phone shows. */
    public boolean isMultipart() {
        return isAlarmType();
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(short flags) {
        // A short with bit 0x8000 widens to a negative int, 0xFFFF8000, setting every bit above it
        // too.
        this.flags = flags;
    }

    private void setFlag(int flag, boolean on) {
        flags = on ? flags | flag : flags & ~flag;
    }

    public boolean isNumberType() {
        return (flags & 1) != 0;
    }

    public boolean isAddressType() {
        return (flags & 2) != 0;
    }

    public boolean isAlarmType() {
        return (flags & 4) != 0;
    }

    public boolean isTemplated() {
        return (flags & 0x100) != 0;
    }

    public boolean isEncrypted() {
        return (flags & 0x4000) != 0;
    }

    /** Own messages and templates can be edited, received ones not. */
    public boolean isEditable() {
        return (flags & 0x8000) == 0;
    }

    /** A help call carries the texts of its templates. */
    public boolean hasTemplate() {
        return isAlarmType();
    }

    public void setNumberMode(boolean on) {
        setFlag(1, on);
    }

    public void setAddressMode(boolean on) {
        setFlag(2, on);
    }

    public void setHelpCall(boolean on) {
        setFlag(4, on);
    }

    public void setSelected(boolean seen) {
        setFlag(0x200, seen);
    }

    /** A template shows in the map's message menu. */
    public boolean isActive() {
        return isTemplated();
    }

    /** Whether the message has a recipient. */
    public boolean isEnabled() {
        // An empty address counts as no recipient.
        return address != null && address.length() > 0;
    }

    public boolean isSendable() {
        // A help call with flag 4 alone is not sendable; it needs flag 1 or 2 as well.
        return isEnabled() && (isNumberType() || isAddressType());
    }

    public String getName() {
        // Without a name the message text stands in.
        return name != null ? name : getMessage();
    }

    public String getLabel() {
        return label != null ? label : "";
    }

    public String getMessage() {
        return message != null ? message : "";
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAddress() {
        return address != null ? address : "";
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public GeoPoint getCoordinates() {
        return coordinates;
    }
}
