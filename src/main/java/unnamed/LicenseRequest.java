/*
 * Decodes a license request package: the whole byte array is decrypted, then read as version,
 * device id, platform, flags, timestamp, group id and three 20-byte fields, ending with a
 * checksum.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import lombok.SneakyThrows;

public class LicenseRequest extends CipherBase {
	public int protocolVersion = 30001;
	public int deviceId = 0;
	public byte platform = 0;
	public byte flags = 0;
	public int timestamp = 0;
	public String groupId = "";
	public byte [] contentKey = null;
	public byte [] signature = null;
	public byte [] nonce = null;
	public int checksum = 0;

	protected LicenseRequest() {}

	public LicenseRequest(final byte [] pkg) {
		byte[] data = crypt(false, pkg, 0, pkg.length, null);
		readFromStream(new ByteArrayInputStream(data));
	}

	/**
	 * True when the signature holds at least one non-zero byte; a null or all-zero signature
	 * counts as absent.
	 */
	public boolean hasSignature() {
		boolean ret = false;
		if (signature!=null) {
			for (int i = 0; i < signature.length; i++) {
				if (signature[i] != 0) {
					ret = true;
					break;
				}
			}
		}
		return ret;
	}

	@SneakyThrows
	protected void readFromStream(InputStream stream) {
		try {
			final DataInputStream dis = openInput(stream);
			this.protocolVersion = dis.readShort();
			this.deviceId = dis.readInt();
			this.platform = dis.readByte();
			this.flags = dis.readByte();
			this.timestamp = dis.readInt();
			this.contentKey = new byte[20];
			this.signature= new byte[20];
			this.nonce=new byte[20];

			// The group id is read before the three fixed arrays, so the field order here must
			// match the writer's order exactly.
			this.groupId = dis.readUTF();
            dis.read(this.contentKey);
            dis.read(signature);
            dis.read(this.nonce);
			this.checksum = dis.readInt();
		} catch (Exception e) {
			throw new Exception("LicenseRequest.fromStream " + e);
		}
	}

	/**
	 * Encrypts or decrypts the given range of data in place with a fixed
	 * scrambled key and returns the same array.
	 */
	public static byte[] crypt(boolean encrypt, byte[] data_, int offset,
			int size, byte[] server) {
		final byte[] data = data_;
		final byte[] key = new byte[20];
		final byte [] scr = Scrambler.scramble(key);
		final StreamCipher cipher = new StreamCipher();
		cipher.init(scr, 0);
		if (encrypt) {
			cipher.encrypt(data, offset, size);
		} else {
			cipher.decrypt(data, offset, size);
		}
		return data;
	}

}
