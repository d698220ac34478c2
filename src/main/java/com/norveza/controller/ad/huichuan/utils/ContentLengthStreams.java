/*
 * Input stream wrapper that counts the bytes read and throws an IOException if the stream ends
 * before an expected length is reached.
 */
package com.norveza.controller.ad.huichuan.utils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ContentLengthStreams extends FilterInputStream {
    private final long expectedLength;
    private int bytesRead;

    ContentLengthStreams(InputStream delegate, long expectedLength) {
        super(delegate);
        this.expectedLength = expectedLength;
    }

    /**
     * Adds a non-negative count to bytesRead. At end of stream (-1) it fails when, e.g., 100 bytes
     * were expected but only 60 read, while reading more than expected never fails.
     */
    private int checkReadResult(int n) throws IOException {
        if (n >= 0) {
            this.bytesRead = this.bytesRead + n;
        } else {
            long expectedRemaining = this.expectedLength - (long)this.bytesRead;
            if(expectedRemaining > 0L) {
                throw new IOException("Failed to read all expected data, expected: " + this.expectedLength + ", but read: " + this.bytesRead);
            }
        }
        return n;
    }

    public static InputStream wrap(InputStream is, long length) {
        return new ContentLengthStreams(is, length);
    }

    @Override
    public synchronized int available() throws IOException {
        // Reports the larger of the bytes still expected and what the inner stream has ready, e.g.
        // 100 expected, 40 read and 10 buffered gives 60.
        return (int)Math.max(this.expectedLength - (long)this.bytesRead, (long)this.in.available());
    }

    @Override
    public synchronized int read() throws IOException {
        int result = super.read();
        // A single-byte read counts as 1, and end of stream as -1 so the length check runs.
        this.checkReadResult(result >= 0 ? 1 : -1);
        return result;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return this.read(buffer, 0, buffer.length);
    }

    @Override
    public synchronized int read(byte[] buffer, int offset, int byteCount) throws IOException {
        int numRead = super.read(buffer, offset, byteCount);
        this.checkReadResult(numRead);
        return numRead;
    }
}
