package unnamed;

import java.security.MessageDigest;

import lombok.SneakyThrows;

/**
 * Derives the 20-byte keys of the licence store from other bytes (SHA-1).
 */
public class Scrambler {
    @SneakyThrows
    public static byte[] scramble(byte[] data) {
        // SHA-1 always yields 20 bytes, whatever the input length. SneakyThrows passes the checked
        // exception on unwrapped.
        return MessageDigest.getInstance("SHA-1").digest(data);
    }

    /** The key of this device's licence store. */
    public static byte[] getKey() {
        return scramble(KeyedCipher.getKey());
    }
}
