// Stand-in for the maker's object-storage SDK (not taken from any registry): its stream helpers (quiet close, read a
// fixed number of bytes).
package com.alibaba.sdk.android.oss.common.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** Reads up to length bytes; the array is shorter when the stream ends first. */
    public static byte[] readBytes(InputStream in, int length) throws IOException {
        byte[] buffer = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(buffer, read, length - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        return read == length ? buffer : java.util.Arrays.copyOf(buffer, read);
    }
}
