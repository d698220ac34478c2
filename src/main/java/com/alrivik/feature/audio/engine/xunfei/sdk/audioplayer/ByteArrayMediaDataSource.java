/*
 * Serves an in-memory byte array to MediaPlayer as a MediaDataSource, letting AudioPlayerManager
 * play MP3 data without a file.
 */
package com.alrivik.feature.audio.engine.xunfei.sdk.audioplayer;

import android.media.MediaDataSource;
import android.os.Build;

import androidx.annotation.RequiresApi;

import java.io.IOException;

/**
 * Byte Array Media Data Source.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class ByteArrayMediaDataSource extends MediaDataSource {
    private byte[] data;

    public ByteArrayMediaDataSource(byte[] data) {
        this.data = data;
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        // Returning -1 tells the player the stream has ended.
        if (position >= data.length) {
            return -1;
        }
        // Trims the read to the remaining bytes: with 100 bytes, position 90 and size 32, size
        // becomes 10.
        if ((position + size) > data.length) {
            size -= (position + size) - data.length;
        }
        System.arraycopy(data, (int) position, buffer, offset, size);
        return size;
    }

    @Override
    public long getSize() throws IOException {
        return data.length;
    }

    @Override
    public void close() throws IOException {

    }
}
