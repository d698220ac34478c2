package stream;

import java.io.ByteArrayOutputStream;

/**
 * In-memory output stream that a resource is copied into; getBytes returns what was written.
 */
public class TransformListener extends ByteArrayOutputStream {

    public byte[] getBytes() {
        return toByteArray();
    }
}
