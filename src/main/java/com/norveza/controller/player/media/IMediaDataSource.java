/*
 * Byte source contract: read at an absolute position, report the total size, and release it.
 */
package com.norveza.controller.player.media;

import java.io.IOException;

public interface IMediaDataSource {
    int readAt(long position, byte[] buffer, int offset, int size) throws IOException;

    long getSize() throws IOException;

    void close() throws IOException;
}
