package crypto;

import net.lingala.zip4j.exception.ZipException;

/**
 * Decrypts in place, overwriting the same array.
 */
public interface Decryptor {

	/*
	 * Decrypts the given byte array starting at "start" offset and
	 * upto length "len". Returns the number of bytes decrypted.
	 */
	public int decrypt(byte[] buff, int start, int len) throws ZipException;
}
