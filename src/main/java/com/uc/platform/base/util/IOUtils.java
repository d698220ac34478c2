/*
 * Stream helpers for copying, draining to bytes or text, and closing quietly. The draining methods
 * always close the input stream they read, even on error, while copyStream closes its streams only
 * when asked.
 */
package com.uc.platform.base.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {
    public static void copyStream(InputStream input, OutputStream output, boolean manageStream) throws IOException {
        try {
            // Copies in 64 KB chunks; the loop also stops if read returns 0, not only at end of
            // stream (-1).
            byte[] buffer = new byte[BUF_SIZE_4K * 16];
            while (true) {
                int len = input.read(buffer);
                if (len <= 0) {
                    break;
                }
                output.write(buffer, 0, len);
            }
        } finally {
            // With manageStream true both streams are closed even if a read or write throws;
            // otherwise the caller keeps ownership.
            if (manageStream) {
                safeClose(input);
                safeClose(output);
            }
        }
    }

    public static byte[] readAll(InputStream is) throws IOException {
        // A null stream gives null here, whereas toString gives an empty string for null.
        if (is == null) {
            return null;
        }
        ByteArrayOutputStream output = null;
        try {
            output = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUF_SIZE_4K * 4];
            int n;
            while ((n = is.read(buffer)) != -1) {
                output.write(buffer, 0, n);
            }
            return output.toByteArray();
        } finally {
            safeClose(output);
            safeClose(is);
        }
    }

    public static void safeClose(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Any Throwable from close is swallowed, so this never throws.
            closeable.close();
        } catch (Throwable e) {
            // Ignore
        }
    }

    public static String toString(InputStream inputStream) throws IOException {
        return toString(inputStream, CHARSET_STR);
    }

    public static String toString(InputStream inputStream, String charset) throws IOException {
        if (inputStream == null) {
            return "";
        }
        ByteArrayOutputStream output = null;
        try {
            output = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUF_SIZE_4K * 4];
            int n;
            while ((n = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, n);
            }
            // Bytes are collected first and decoded once, so a multi-byte character split across
            // two reads is still decoded whole.
            return output.toString(charset);
        } finally {
            safeClose(output);
            safeClose(inputStream);
        }
    }

    private static final int BUF_SIZE_4K = 4 * 1024;

    private static final String CHARSET_STR = "UTF-8";
}
