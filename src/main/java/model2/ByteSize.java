/*
 * Immutable holder for a byte count, fixed at construction.
 */
package model2;

public class ByteSize {
    private final long bytes;
    public ByteSize(long bytes) {
        this.bytes = bytes;
    }
    public long getBytes() {
        return bytes;
    }
}
