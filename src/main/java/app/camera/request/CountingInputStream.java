/*
 * Wraps a byte array in an InputStream that reports progress after each bulk read. Each bulk read
 * adds the bytes returned to readCount and then passes the pair (readCount, array length) to the
 * listener's ValueCallback. Single-byte read() and close() go straight to the underlying
 * ByteArrayInputStream without reporting.
 */
package app.camera.request;

import android.util.Pair;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CountingInputStream extends InputStream {
    private final InputStream stream;
    private final long totalLength;
    /**
     * Running total of the bytes returned by the two bulk read methods, and the first element of
     * each reported pair.
     */
    private int readCount;
    private final ByteCountListener listener;

    public interface ByteCountListener {
    }

    public CountingInputStream(byte[] byteArray, ByteCountListener listener) throws IOException {
        this.stream = new ByteArrayInputStream(byteArray);
        this.totalLength = byteArray.length;
        this.listener = listener;
        System.currentTimeMillis();
    }

    private void notifyCount() {
        System.currentTimeMillis();
        // The listener is read through a cast to ByteCountListenerImpl, so it must be that type; a
        // null listener means no progress is reported.
        if (this.listener != null) {
            ((ByteCountListenerImpl) this.listener).callback.onReceiveValue(new Pair<>(Long.valueOf(this.readCount), Long.valueOf(this.totalLength)));
        }
    }

    @Override
    public void close() throws IOException {
        this.stream.close();
    }

    @Override
    public int read() throws IOException {
        return this.stream.read();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        int read = this.stream.read(buffer);
        // -1 marks end of stream and is not added. For example, reads of 4096 and then 100 bytes
        // from a 4196-byte array report (4096, 4196) and (4196, 4196), and the final -1 reports
        // nothing.
        if (read != -1) {
            this.readCount += read;
            notifyCount();
        }
        return read;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int read = this.stream.read(buffer, offset, length);
        if (read != -1) {
            this.readCount += read;
            notifyCount();
        }
        return read;
    }
}
