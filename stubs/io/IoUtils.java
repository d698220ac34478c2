// Stand-in for a small stream helper the code imports as io.IoUtils (not served by any registry):
// copies and closes streams with java.io.
package io;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {

    /** Buffer size, in bytes, used when copying. */
    public static final int DEFAULT_VALUE = 8192;

    private IoUtils() {
    }

    /** Copies until the end of input; neither stream is closed. Returns the number of bytes. */
    public static long copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[DEFAULT_VALUE];
        long total = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            total += n;
        }
        out.flush();
        return total;
    }

    /** Closes, ignoring null and any error from close. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException | RuntimeException ignore) {
            // nothing to do
        }
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }
}
