/*
 * Wraps an InputStream in one of two modes chosen by the constructor. The length constructor sets
 * limited mode, where iCount is a remaining-byte budget and reads never ask the source for more
 * than it. The plain constructor sets buffered mode, where iCount is the number of unread bytes in
 * buffer starting at bufferPos. Both read methods share that buffer state, so single-byte and bulk
 * reads can be mixed. When iFlowDataListener is set, its first element adds up the bytes taken
 * from the source.
 */
package com.uc.pars.upgrade.pb.quake.io;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class UCBufferInputStream extends InputStream 
{
	public InputStream inputStream = null;
	/**
	 * 是否只要固定长度的数据(例如post)
	 */
	public byte limited = 0;
	/**
	 * 读取数据长度
	 */
	public int iCount;

	public int bufferPos = 0;
	public byte[] buffer = null;
	public static int BUFFER_SIZE = 1024;

	public byte iFunctionFlag = 1;//最低位为0时不使用缓存

	public int[] iFlowDataListener = null;

	//只读取固定长度数据,不使用缓存
	public UCBufferInputStream(InputStream inputStream, int postBodyLength) 
	{
		super();
		iCount = postBodyLength;
		this.inputStream = inputStream;
		this.limited = 1;
	}

	public UCBufferInputStream(InputStream inputStream) 
	{
		super();

		buffer = new byte[BUFFER_SIZE];
		this.inputStream = inputStream;
	}

	public final boolean markSupported() {
		return false;
	}

	public final void close() throws IOException {
		super.close();
		if (null != inputStream)
		{
			inputStream.close();
		}
		buffer = null;
		inputStream = null;
	}

	public InputStream getOriginalStream() 
	{
		return inputStream;
	}

	/**
	 * 先从缓存读取,不足的部分直接从原始流读取
	 */
	public final int read(byte outBytes[], int off, int len)
			throws IOException {
		// In limited mode no buffer exists. At most iCount bytes are requested from the source, and
		// only a positive result is subtracted from iCount.
		if (limited == 1) {
			// An exhausted budget reports end of stream, but a zero-length request still goes to
			// the source.
			if (iCount <= 0 && len > 0) {
				return -1;
			}
			int ret = inputStream.read(outBytes, off, Math.min(len, iCount));
			if (ret > 0) {
				iCount -= ret;
			}
			return ret;
		}
		int iCurrent = 0;
		// Example: after read() filled 1024 bytes and consumed one, iCount is 1023 and bufferPos
		// is 1; a request for 2000 copies those 1023 and the loop below pulls the other 977 from
		// the source.
		if (iCount > 0) // read from buffer first
		{
			iCurrent = Math.min(iCount, len);
			System.arraycopy(buffer, bufferPos, outBytes, off, iCurrent);
			iCount -= iCurrent;
			bufferPos += iCurrent;
			off += iCurrent;
			len -= iCurrent;
		} else {
			iCurrent = 0;
		}

		// Keeps reading until len is met or the source ends, so one call may block across several
		// source reads. Bytes copied from the buffer are not added to the listener here because
		// they were counted when the buffer was filled.
		while (len > 0) {
			int iReceived = inputStream.read(outBytes, off, len);
			if (iReceived < 0) {
				if (iCurrent == 0) {
					return -1; // -1 returned only if nothing was read
				} else {
					return iCurrent; // return what was read so far
				}
			}
			iCurrent += iReceived;
			off += iReceived;
			len -= iReceived;
			if (null != iFlowDataListener)
			{
				iFlowDataListener[0] = iFlowDataListener[0] + iReceived;
			}
		}
		return iCurrent;
	}

	public final int read() throws IOException {
		if (limited == 1) {
			// Unlike the bulk read, an exhausted budget throws EOFException instead of returning
			// -1. The budget is charged before the source read, even if that read hits the end.
			if (iCount > 0) {
				iCount--;
				return inputStream.read();
			} else {
				throw new EOFException();
			}
		}
		// True when the lowest bit of iFunctionFlag is 0: the buffer is bypassed and each call
		// adds one to the listener.
		if ((iFunctionFlag | 1) != iFunctionFlag) {
			if(null != iFlowDataListener) {
			    iFlowDataListener[0] = iFlowDataListener[0] + 1;
			}
			
			return inputStream.read();
		}
		if (iCount < 1) {
			// fill in buffer
			bufferPos = 0;
			// Refills only when the buffer is empty; a -1 from the source leaves iCount negative,
			// so the next call tries to refill again.
			iCount = inputStream.read(buffer, 0, buffer.length);
			
			if(null != iFlowDataListener && iCount > 0) {
			    iFlowDataListener[0] = iFlowDataListener[0] + iCount;
			}
			
			if(iCount<0){
				return -1;
			}
		}
		iCount--;
		// Masking turns the signed byte into 0..255, so a 0xFF byte is not mistaken for end of
		// stream.
		return ((int) buffer[bufferPos++]) & 0xff;
	}
}
