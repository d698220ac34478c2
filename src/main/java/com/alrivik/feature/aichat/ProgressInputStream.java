/*
 * Reads bytes from an in-memory array and reports the running byte count to an optional listener
 * after each successful array read. The total passed to the listener comes from the caller, not
 * from buf.length, so the reported ratio only reaches 1 when the two agree. With a 100-byte
 * buffer, reads of 40, 40 and 20 report (40,100), (80,100) and (100,100).
 */
package com.alrivik.feature.aichat;

import com.alrivik.ai.oss.ProgressFileInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class ProgressInputStream extends ByteArrayInputStream {
    private final ProgressFileInputStream.ProgressListener callback;
    private int bytesRead; // 当前已读取的字节数
    private final long totalLength; // 总的数据长度

    public ProgressInputStream(byte[] buf, long totalLength, ProgressFileInputStream.ProgressListener callback) {
        super(buf);
        this.callback = callback;
        this.totalLength = totalLength;
    }

    @Override
    public synchronized int read() {
        // Single-byte reads advance the stream but do not add to bytesRead or notify the listener.
        return super.read();
    }

    @Override
    public synchronized int read(byte[] b, int off, int len) {
        int read = super.read(b, off, len);
        if (read != -1) {
            bytesRead += read;
            if (callback != null) {
                callback.onProgressChanged(bytesRead, totalLength);
            }
        }
        return read;
    }

    @Override
    public synchronized int read(byte[] b) throws IOException {
        // Calls super.read with explicit offset and length instead of this.read(b, 0, b.length),
        // so the bytes are counted once here and not again by the overridden three-argument
        // method.
        int read = super.read(b, 0, b.length);
        if (read != -1) {
            bytesRead += read;
            if (callback != null) {
                callback.onProgressChanged(bytesRead, totalLength);
            }
        }
        return read;
    }
}
