package unnamed;

/**
 * A stream cipher: the data is XORed in place with a key stream of chained SHA-1 blocks of the
 * key, so that encrypting and decrypting are the same.
 */
public class StreamCipher {
    private byte[] key;

    /**
     * Keeps a copy of the key from offset to its end.
     */
    public void init(byte[] key, int offset) {
        this.key = new byte[key.length - offset];
        System.arraycopy(key, offset, this.key, 0, this.key.length);
    }

    /**
     * Each call starts the key stream afresh from the key. A range must be decrypted in one call
     * from the same start that encrypted it.
     */
    public void encrypt(byte[] data, int offset, int len) {
        byte[] block = key;
        for (int i = 0; i < len; i++) {
            // A new 20-byte block every 20 bytes, each made from the block before, the first made
            // from the key.
            if (i % 20 == 0) {
                block = Scrambler.scramble(block);
            }
            data[offset + i] ^= block[i % 20];
        }
    }

    public void decrypt(byte[] data, int offset, int len) {
        // XOR applied twice restores the data, so decryption is the same operation.
        encrypt(data, offset, len);
    }
}
