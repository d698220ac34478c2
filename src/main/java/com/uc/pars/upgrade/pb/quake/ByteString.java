package com.uc.pars.upgrade.pb.quake;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Immutable bytes of a length-delimited field; text fields hold UTF-8.
 */
public class ByteString {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private final byte[] mBytes;

	private ByteString(byte[] bytes) {
		mBytes = bytes;
	}

	public static ByteString copyFromUtf8(String text) {
		return new ByteString(text.getBytes(UTF_8));
	}

	public static ByteString copyFrom(byte[] bytes) {
		return new ByteString(bytes.clone());
	}

	static ByteString wrap(byte[] bytes) {
		return new ByteString(bytes);
	}

	byte[] bytes() {
		return mBytes;
	}

	public byte[] toByteArray() {
		return mBytes.clone();
	}

	public int size() {
		return mBytes.length;
	}

	public String toStringUtf8() {
		return new String(mBytes, UTF_8);
	}

	@Override
	public String toString() {
		return toStringUtf8();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ByteString && Arrays.equals(mBytes, ((ByteString) o).mBytes);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(mBytes);
	}
}
