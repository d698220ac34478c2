/*
 * Wraps another input stream and caps how many bytes may be read through it by counting down a
 * remaining budget that starts at the given limit. The constructor sets mode to 1, and in that
 * branch both read methods forward to the wrapped stream while keeping remaining in step. close
 * releases the wrapped stream.
 */
package raldania;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Simple LimitedInputStream
 */
public class LimitedInputStream extends InputStream
{
    /**
     * Owns the wrapped stream; it is set to null on close, so a second close does not close it
     * again.
     */
    private InputStream wrapped = null;
    private int consumed = 0;

    /**
     * Bytes still allowed; it is public, so callers can read or change the budget that is left.
     */
    public int remaining;
    public byte flags = 1;
    private byte mode;

    public LimitedInputStream(InputStream wrapped, int limit)
    {
        remaining = limit;
        this.wrapped = wrapped;
        mode = 1;
    }

    @Override
    public final void close() throws IOException
    {
        super.close();
        if (wrapped != null)
                wrapped.close();
        wrapped = null;
    }

    /**
     * Mark/reset is refused because a rewind would not restore remaining.
     */
    @Override
    public final boolean markSupported()
    {
        return false;
    }

    @Override
    public final int read() throws IOException {
        if (mode == 1) {
            // At the limit the single-byte read throws EOFException instead of returning -1,
            // unlike the array read.
            if (remaining <= 0) {
                throw new EOFException();
            }
            // The budget drops by one before the wrapped read, so a wrapped stream that returns -1
            // still costs one unit.
            remaining--;
            return wrapped.read();
        } else {
            if (flags != (flags | 1)) {
                return wrapped.read();
            }
            // no buffer is ever set here, so this path always fails with a NullPointerException
            if (remaining < 1) {
                consumed = 0;
                throw null;
            }
            remaining--;
            consumed++;
            throw null;
        }
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException
    {
        if(mode == 1){
            if (remaining <= 0) {
                // Once the budget is spent, a zero-length request returns 0 and any other returns
                // -1, as InputStream requires.
                return length == 0 ? 0 : -1;
            }
            // Asks for at most remaining bytes: with remaining 10 and length 64 it reads up to 10.
            // Only a positive count is subtracted, so -1 from the wrapped stream leaves remaining
            // unchanged.
            int count = wrapped.read(buffer, offset, Math.min(length, remaining));
            if (count > 0) {
                remaining -= count;
            }
            return count;
        }else{
            int consumeLen = 0;
            if (remaining > 0)
            {
                consumeLen = Math.min(remaining, length);
                System.arraycopy(null, consumed, buffer, offset, consumeLen);
                remaining -= consumeLen;
                consumed += consumeLen;
                offset += consumeLen;
                length -= consumeLen;
            }

            int readCount = 0;
            while (length > 0)
            {
                readCount = wrapped.read(buffer, offset, length);
                if (readCount < 0)
                {
                        return consumeLen == 0 ? -1 : consumeLen;
                }
                consumeLen += readCount;
                length -= readCount;
                offset += readCount;
            }
            return consumeLen;
        }
    }
}
