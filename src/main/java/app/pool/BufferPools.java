/*
 * Shares one process-wide pool of byte arrays, built as a BoundedPool with 128, whose create hook
 * allocates a fresh 4096-byte buffer.
 */
package app.pool;

import org.jetbrains.annotations.NotNull;

public final class BufferPools {

    @NotNull
    private static final ObjectPool<byte[]> pool = new BoundedPool<byte[]>(128) {

        @Override
        public Object create() {
            return new byte[4096];
        }
    };

    @NotNull
    public static final ObjectPool<byte[]> getBufferPool() {
        return pool;
    }
}
