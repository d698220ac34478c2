package io.imageload;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps skip going until n bytes are skipped or the stream ends.
 */
public class SkipSafeInputStream extends FilterInputStream {
    public SkipSafeInputStream(InputStream in) {
        super(in);
    }

    // When the wrapped stream skips nothing, read one byte to tell the end of the stream from a stall.
    @Override
    public long skip(long n) throws IOException {
        long m = 0L;
        // Returns fewer than n only at end of stream; for n of zero or less it returns 0.
        while (m < n) {
            long _m = in.skip(n - m);
            if (_m == 0L) {
                if (read() < 0) {
                    break;
                }
                _m = 1;
            }
            m += _m;
        }
        return m;
    }
}
