package app.miniprogram;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

    /**
     * Reads until end of stream and returns the bytes, or null for a null stream or any
     * IOException. The input stream is never closed here; the caller owns it.
     */
    public static byte[] readBytes(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
        try {
            byte[] buffer = new byte[4096];
            while (true) {
                int n = inputStream.read(buffer);
                if (-1 == n) {
                    break;
                }
                out.write(buffer, 0, n);
            }
            out.flush();
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            // Closing a ByteArrayOutputStream has no effect, so calling it here is harmless even
            // after toByteArray.
            closeQuietly(out);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }

}
