/*
 * Abstracts reading into and writing from a ByteBuffer at an absolute byte position; either call
 * may fail with IOException.
 */
package app.channel;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.jetbrains.annotations.NotNull;

public interface RandomAccessChannel {
    void read(long position, @NotNull ByteBuffer buffer) throws IOException;
    void write(long position, @NotNull ByteBuffer buffer) throws IOException;
}
