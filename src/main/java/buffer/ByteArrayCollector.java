package buffer;

import java.io.ByteArrayOutputStream;

/**
 * Collects everything written to it in memory; toByteArray returns a copy of what was written.
 */
public class ByteArrayCollector extends ByteArrayOutputStream {

    public ByteArrayCollector() {
        super();
    }

    public ByteArrayCollector(int initialSize) {
        super(initialSize);
    }
}
