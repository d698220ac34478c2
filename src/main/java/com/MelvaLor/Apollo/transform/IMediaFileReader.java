package com.MelvaLor.Apollo.transform;

import java.nio.ByteBuffer;

/**
 * A reader over a file that the transformer opened for a byte range.
 */
public interface IMediaFileReader {
    void close();

    long getReadPosition();

    void interrupt();

    int read(byte[] buffer, int size);

    int read(ByteBuffer buffer, int size);

    boolean seek(long position);
}
