package com.uc.base.net.unet.impl;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Stream helpers of the network layer. */
public class UnetUtils {
    public static void safeClose(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable ignored) {
        }
    }

    /** Reads the stream to its end; null for a null stream. */
    public static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static String toString(InputStream in, String charset) throws IOException {
        byte[] data = readAll(in);
        return data == null ? null : new String(data, charset == null ? "UTF-8" : charset);
    }

    public static void copyStream(InputStream in, OutputStream out, boolean closeStream) throws IOException {
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.flush();
        } finally {
            if (closeStream) {
                safeClose(in);
                safeClose(out);
            }
        }
    }
}
