/*
 * Decrypts data in place with a running key state from ZipKeyState: the constructor seeds that
 * state from the password and then feeds it the 12-byte header, and decrypt carries on from the
 * state the constructor leaves.
 */
package crypto;

import net.lingala.zip4j.exception.ZipException;

import zipcrypto.ZipKeyState;

public class StandardDecryptor implements Decryptor {

	private ZipKeyState keys;
	private char[] password;
	private byte[] header;
	private byte[] crcBytes = new byte[4];

	public StandardDecryptor(char[] password, byte[] crcBuff, byte[] headerBytes) throws ZipException {

		this.password = password;
		this.header = crcBuff;

		keys = new ZipKeyState();

		// Use only the MSB byte from the crc
		crcBytes[3] =(byte) (crcBuff[3] & 0xff);
		crcBytes[2] = (byte) (crcBuff[3] >> 8 & 0xff);
		crcBytes[1] = (byte) (crcBuff[3] >> 16 & 0xff);
		crcBytes[0] = (byte) (crcBuff[3] >> 24 & 0xff);

		// The bytes shifted out of the CRC byte must not be positive
		if ((int)crcBytes[2] > 0 || (int)crcBytes[1] > 0 || (int)crcBytes[0] > 0) {
			throw new IllegalStateException("Invalid CRC in File Header");
		}

		if (password == null || password.length <= 0) {
			throw new ZipException("Wrong password!", ZipException.Type.WRONG_PASSWORD);
		}

		keys.init(password);

		byte targetByte = headerBytes[0];
		// Each of the 12 header bytes is XORed with keys.getByte() and the result is fed to
		// update, the same step decrypt applies to every byte; headerBytes must hold at least 12
		// bytes.
		for(int i=0; i<12; i++) {
			keys.update((byte) (keys.getByte() ^ targetByte));
			if(i!=11) {
				targetByte = headerBytes[i+1];
			}
		}
	}

	@Override
	public int decrypt(byte[] buff, int start, int len) throws ZipException {

        if (start < 0 || len < 0) {
			throw new ZipException("one of the input parameters were null in standard decrypt data");
		}

		// The key state advances once per byte, so calls must cover the data in stream order; a
		// len of 0 leaves buff and the keys untouched.
		for(int i=start; i<start+len; i++) {
			byte translatedByte = (byte)(((buff[i] & 0xff) ^ (keys.getByte() & 0xff)) & 0xff);
			keys.update(translatedByte);
			buff[i] = translatedByte;
		}

		return len;
    }
}
