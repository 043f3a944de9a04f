package unnamed;

import android.provider.Settings;

import javax.microedition.midlet.MIDlet;

/**
 * The device's key: the hash of its model and Android id, sent to the licence server as the
 * device id.
 */
public class KeyedCipher {
    public final byte[] key;

    private KeyedCipher(byte[] key) {
        this.key = key;
    }

    /** The key of the given seed bytes, or the device's key for none. */
    public static KeyedCipher createKeyBundle(byte[] seed, int offset) {
        if (seed == null) {
            return new KeyedCipher(getKey());
        }
        // Only the seed bytes from offset to the end make the key.
        byte[] part = new byte[seed.length - offset];
        System.arraycopy(seed, offset, part, 0, part.length);
        return new KeyedCipher(Scrambler.scramble(part));
    }

    public static byte[] getKey() {
        try {
            String id = Settings.Secure.getString(MIDlet.a().getContentResolver(), Settings.Secure.ANDROID_ID);
            // The model comes before the id; changing the order or the parts changes the key and
            // so the device id.
            return Scrambler.scramble((DeviceInfo.getInstance().getModel() + id).getBytes());
        } catch (Exception e) {
            return new byte[20];
        }
    }
}
