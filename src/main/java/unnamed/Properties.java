package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The settings: one key/value store kept in a file, so that values survive a restart. Each key is
 * registered with a default and an entry, whose listener hears every change of the key.
 */
public class Properties {
    /** The listener of settings that take effect on their next reading. */
    public static final TextListener defaults = new TextListener() {
        // Does nothing, so such settings take effect on their next reading.
        public void append(String key) {
        }
    };

    /**
     * Null until load is first called.
     */
    private static Properties instance;

    private final File file;
    private final java.util.Properties values = new java.util.Properties();
    private final Hashtable defaultValues = new Hashtable();
    private final Hashtable entries = new Hashtable();
    /** The registered keys in their order. */
    private final Vector keys = new Vector();

    private Properties(File file) {
        this.file = file;
        // A missing or unreadable file leaves values empty, so the defaults answer.
        try {
            FileInputStream in = new FileInputStream(file);
            values.load(in);
            in.close();
        } catch (Exception ex) {
            // no settings stored yet
        }
    }

    /** Loads the settings kept in the file; the keys registered before stay registered. */
    public static void load(String fileName) {
        Properties loaded = new Properties(new File(fileName));
        if (instance != null) {
            // Registrations carry over so entries made before a reload still apply; stored values
            // come from the new file only.
            loaded.defaultValues.putAll(instance.defaultValues);
            loaded.entries.putAll(instance.entries);
            loaded.keys.addAll(instance.keys);
        }
        // Swapped in only after it is filled.
        instance = loaded;
    }

    public static Properties getInstance() {
        return instance;
    }

    public synchronized void register(String key, String defaultValue, PropertyEntry entry) {
        defaultValues.put(key, defaultValue);
        if (entry != null) {
            entries.put(key, entry);
        }
        // Registering again replaces the default, and the entry when one is given, but keeps the
        // key's first place.
        if (!keys.contains(key)) {
            keys.addElement(key);
        }
    }

    /** The stored value, else the registered default, else null. */
    public synchronized String get(String key) {
        String v = values.getProperty(key);
        // A stored empty string still wins over the default.
        return v != null ? v : (String) defaultValues.get(key);
    }

    public int getInt(String key) {
        try {
            // Missing, blank or non-numeric values give 0.
            return Integer.parseInt(get(key).trim());
        } catch (Exception ex) {
            return 0;
        }
    }

    public float getFloat(String key) {
        // Throws when the value is missing or not a number.
        return Float.parseFloat(get(key).trim());
    }

    public boolean getBoolean(String key) {
        // Only the exact text "true" counts; "TRUE" is false.
        return "true".equals(get(key));
    }

    /** Whether a value is stored for the key. */
    public synchronized boolean has(String key) {
        // False for keys answered only by their default.
        return values.containsKey(key);
    }

    /** Stores the value, keeps it in the file and tells the key's listener. */
    public void set(String key, String value) {
        PropertyEntry entry;
        synchronized (this) {
            entry = (PropertyEntry) entries.get(key);
            if (value == null) {
                // Removing the value lets the default answer again.
                values.remove(key);
            } else {
                // The limiter is applied before the value is stored.
                values.setProperty(key, entry != null ? entry.apply(value) : value);
            }
            try {
                FileOutputStream out = new FileOutputStream(file);
                values.store(out, null);
                out.close();
            } catch (Exception ex) {
                Logger.error("0002 saving the settings failed", ex);
            }
        }
        // The listener runs after the lock is released, for null values too and even when saving
        // failed.
        if (entry != null && entry.listener != null) {
            entry.listener.append(key);
        }
    }

    public PropertyEntry getEntry(String key) {
        return (PropertyEntry) entries.get(key);
    }

    /** The registered keys of a settings group. */
    public synchronized Vector getKeys(int group) {
        Vector result = new Vector();
        for (int i = 0; i < keys.size(); i++) {
            PropertyEntry e = getEntry((String) keys.elementAt(i));
            // Group is a bit mask; keys without an entry are in no group, and group 0 lists
            // nothing.
            if (e != null && (e.group & group) != 0) {
                result.addElement(keys.elementAt(i));
            }
        }
        return result;
    }
}
