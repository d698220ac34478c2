package drcutil;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shared values and stream helpers of the DRC report store: cached report files are read back
 * whole before they are sent again.
 */
public final class DrcConstants {

    /** Result code of a record whose file could not be read. */
    public static final int DEFAULT_CODE = 0;

    /** Storage level of the cached report files (0 = the app's private files directory). */
    public static int level = 0;

    private DrcConstants() {
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing to do: the stream is gone either way
        }
    }
}
