package com.uc.pars.upgrade.pb.quake;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes into a fixed array sized beforehand; writing past its end is an error.
 */
public class QuakeDataOutputStream extends OutputStream {

	private final byte[] mBuffer;
	private int mPosition;

	public QuakeDataOutputStream(byte[] buffer) {
		mBuffer = buffer;
	}

	@Override
	public void write(int b) throws IOException {
		if (mPosition >= mBuffer.length) {
			throw new IOException("out of space: " + mBuffer.length);
		}
		mBuffer[mPosition++] = (byte) b;
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		if (mPosition + len > mBuffer.length) {
			throw new IOException("out of space: " + mBuffer.length);
		}
		System.arraycopy(b, off, mBuffer, mPosition, len);
		mPosition += len;
	}

	public void writeByte(int b) throws IOException {
		write(b);
	}

	public int position() {
		return mPosition;
	}
}
