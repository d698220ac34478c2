/*
 * Reads an entire InputStream into memory, either as raw bytes or as decoded text, and always
 * closes the stream afterwards. safeClose closes any Closeable while ignoring null and swallowing
 * close errors.
 */
package com.evvevel.interact.framework.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class EvveVelIOUtils {

    /**
     * Returns null instead of throwing if reading fails with an IOException; the input and output
     * streams are closed in the finally block either way.
     */
    public static byte[] readStreamAsByteArr(final InputStream inputStream) {
        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[8 * 1024];
            int length = 0;
            // read returns -1 at end of stream; only length bytes are copied because the last
            // chunk may not fill the 8 KB buffer.
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            return outputStream.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            try {
                safeClose(inputStream);
                safeClose(outputStream);
            } catch (Exception e) {
            }

        }

    }


    /**
     * Unlike readStreamAsByteArr, IOExceptions propagate to the caller, and a null stream yields
     * an empty string rather than an error.
     */
    public static String readStreamAsString(InputStream in, String encoding) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            byte[] buffer = new byte[32 * 1024]; // 32KB
            int count = -1;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // An unknown encoding name makes toString throw UnsupportedEncodingException, an
            // IOException subclass, and the finally block still closes both streams.
            return out.toString(encoding);
        } finally {
            safeClose(out);
            safeClose(in);
        }
    }

    public static String readStreamAsStringUTF8(InputStream in) throws IOException {
        return readStreamAsString(in, "UTF-8");
    }


    /**
     * Null is ignored and any exception from close is swallowed, so this can be called inside
     * finally blocks without replacing the result or the original exception.
     */
    public static void safeClose(Closeable s) {
        if (s != null) {
            try {
                s.close();
            } catch (Exception e) {
            }
        }
    }
}
