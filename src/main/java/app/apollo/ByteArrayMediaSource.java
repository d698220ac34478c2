/*
 * Serves media bytes from an in-memory array that grows while the player reads it. A producer
 * calls append and then markEnd, and readAt waits in short sleeps whenever it runs ahead of the
 * data.
 */
package app.apollo;

import android.media.MediaDataSource;
import android.os.Build;
import android.os.SystemClock;

import androidx.annotation.RequiresApi;

import java.io.IOException;

@RequiresApi(api = Build.VERSION_CODES.M)
public class ByteArrayMediaSource extends MediaDataSource {

    private volatile byte[] data;
    private volatile boolean closed = false;
    /**
     * Shared across all reads and reset only after a successful one; 60 waits of 50 ms allow about
     * three seconds without new data.
     */
    private volatile int retryCount = 60;

    public ByteArrayMediaSource(byte[] data) {
        this.data = data;
    }

    public void append(byte[] datas) {
        byte[] allData = new byte[data.length + datas.length];
        System.arraycopy(data, 0, allData, 0, data.length);
        System.arraycopy(datas, 0, allData, data.length, datas.length);
        data = allData;
    }

    public void markEnd() {
        this.closed = true;
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) {
        if (position >= data.length) {
            // wait for more data until the end is marked or retries run out
            while (position >= data.length && !closed && retryCount > 0) {
                --retryCount;
                SystemClock.sleep(50);
            }
            if (position >= data.length) {
                return -1;
            }
        }
        retryCount = 60;
        byte[] current = data;
        int count;
        // Clamps the copy to the bytes available: position 70, size 20 and length 80 copy 10.
        if (position + size > current.length) {
            count = (int) (current.length - position);
        } else {
            count = size;
        }
        System.arraycopy(current, (int) position, buffer, offset, count);
        return count;
    }

    @Override
    public long getSize() throws IOException {
        // -1 tells the player the size is unknown.
        return -1;
    }

    @Override
    public void close() throws IOException {
        // empty
    }
}
