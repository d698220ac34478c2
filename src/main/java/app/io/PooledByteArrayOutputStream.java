package app.io;

import java.io.ByteArrayOutputStream;

/**
 * In-memory output stream for encoded data (e.g. a compressed bitmap); toBytes returns what was
 * written so far.
 */
public class PooledByteArrayOutputStream extends ByteArrayOutputStream {

    public PooledByteArrayOutputStream() {
        super();
    }

    public byte[] toBytes() {
        return toByteArray();
    }
}
