package app.text;

/**
 * Base of the probes that map a multi-byte character at a position to its row in a character table
 * (-1 when the bytes there are not in the table).
 */
public abstract class MultiByteProbe {

    protected abstract int getRowIndex(byte[] data, int pos);
}
