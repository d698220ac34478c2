/*
 * Static helpers for copying and reading streams and for closing resources without throwing. The
 * read helpers loop on InputStream.read until end of stream or a byte limit, collecting bytes in a
 * ByteArrayOutputStream or chars in a StringBuilder. Every close variant ends in closeQuietly,
 * which reports a close failure instead of rethrowing it. Many methods are aliases that only
 * delegate, so their behavior changes only where the delegate changes.
 */
package app.io2;

import android.annotation.TargetApi;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.uc.util.base.assistant.ExceptionReporter;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.zip.ZipFile;

public final class IoUtils2 {
    /**
     * Returns -1 for a null stream without reading. Otherwise it copies to end of stream and
     * returns the byte count, kept as a long so that a copy beyond Integer.MAX_VALUE bytes still
     * writes everything but returns -1, the same value as the null case.
     */
    public static int copy(InputStream input, OutputStream output) throws IOException {
        int result;
        if (input != null) {
            if (output == null) {
                return -1;
            } else {
                byte[] buffer = new byte[4096];
                long total = 0L;

                int read;
                while (true) {
                    read = input.read(buffer);
                    if (-1 == read) {
                        break;
                    }

                    output.write(buffer, 0, read);
                    total += read;
                }

                if (total > 2147483647L) {
                    result = -1;
                } else {
                    result = (int) total;
                }
                return result;
            }
        } else {
            return -1;
        }
    }

    /**
     * Returns null for null input or when a read throws, and swallows the exception; a read of 0
     * or fewer bytes counts as the end.
     */
    public static byte[] toByteArray(InputStream input) {
        if (input == null) {
            return null;
        } else {
            byte[] buffer = new byte[32768];
            ByteArrayOutputStream output = new ByteArrayOutputStream(2048);
            byte[] result;

            try {
                while (true) {
                    int read = input.read(buffer, 0, buffer.length);
                    if (read <= 0) {
                        result = output.toByteArray();
                        break;
                    }

                    output.write(buffer, 0, read);
                }
            } catch (Exception e) {
                return null;
            } finally {
                // Closing a ByteArrayOutputStream has no effect on its bytes, so result is still
                // valid after finally runs.
                closeQuietly(output);
            }

            return result;
        }
    }

    @TargetApi(19)
    public static void closeCursor(Cursor cursor) {
        // A null cursor fails the instanceof test, so null is ignored without a call.
        if (cursor instanceof Closeable) {
            closeQuietly((Closeable) cursor);
        }
    }

    @TargetApi(19)
    public static void closeDatabase(SQLiteDatabase database) {
        if (database instanceof Closeable) {
            closeQuietly((Closeable) database);
        }
    }

    /**
     * Null is ignored, and any close exception goes to the reporter without being rethrown, so
     * callers can use this inside finally blocks.
     */
    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                ExceptionReporter.report(e);
            }
        }
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void closeSafely(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void closeSilently(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void closeStream(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void safeClose(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void closeZipFile(ZipFile zipFile) {
        closeQuietly(zipFile);
    }

    /**
     * Reads into the buffer until it is full or the stream ends; returns the number of bytes read (0 at end of
     * stream).
     */
    public static int read(InputStream input, byte[] buffer) throws IOException {
        int total = 0;
        // Example: a 10-byte buffer over a stream that yields 4 and then 6 bytes loops twice and
        // returns 10; an empty buffer returns 0 without reading.
        while (total < buffer.length) {
            int read = input.read(buffer, total, buffer.length - total);
            if (read < 0) {
                break;
            }
            total += read;
        }
        return total;
    }

    /**
     * Reads at most maxBytes from the start of the stream.
     */
    public static byte[] readHeader(InputStream input, int maxBytes, int bufferSize) throws IOException {
        // The initial capacity is the smaller of the two sizes, clamped at zero so that a negative
        // maxBytes cannot reach the constructor.
        ByteArrayOutputStream output = new ByteArrayOutputStream(Math.max(0, Math.min(maxBytes, bufferSize)));
        // Keeps at least one byte so that a zero or negative bufferSize still makes progress.
        byte[] buffer = new byte[Math.max(1, bufferSize)];
        int remaining = maxBytes;
        // Each read asks for no more than remaining, so the result never exceeds maxBytes. With
        // maxBytes 10 and bufferSize 4, the reads request 4, 4 and 2. A maxBytes of zero or less
        // returns an empty array.
        while (remaining > 0) {
            int read = input.read(buffer, 0, Math.min(buffer.length, remaining));
            if (read < 0) {
                break;
            }
            output.write(buffer, 0, read);
            remaining -= read;
        }
        return output.toByteArray();
    }

    /**
     * Reads the stream to its end.
     */
    public static byte[] readBytes(InputStream input, int initialSize, int bufferSize) throws IOException {
        // The floors of 32 for capacity and 1 for the buffer keep small or negative arguments from
        // building invalid arrays.
        ByteArrayOutputStream output = new ByteArrayOutputStream(Math.max(32, initialSize));
        byte[] buffer = new byte[Math.max(1, bufferSize)];
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
        return output.toByteArray();
    }

    public static byte[] readBytes(InputStream input) throws IOException {
        return readBytes(input, 4096, 8192);
    }

    public static byte[] readAll(InputStream input) throws IOException {
        return readBytes(input, 4096, 8192);
    }

    public static byte[] readStreamBytes(InputStream input) throws IOException {
        return readBytes(input, 4096, 8192);
    }

    /**
     * Reads the stream to its end, sizing the buffer for the expected length.
     */
    public static byte[] readStreamBytes(InputStream input, long expectedLength) throws IOException {
        // Only a length from 1 to Integer.MAX_VALUE minus 1 becomes the initial capacity; zero,
        // negative or larger values fall back to 4096. The length only sizes the buffer, so the
        // whole stream is read in every case.
        int initial = expectedLength > 0 && expectedLength < Integer.MAX_VALUE ? (int) expectedLength : 4096;
        return readBytes(input, initial, 8192);
    }

    public static String readString(InputStream input, Charset charset) throws IOException {
        // A null charset falls back to the platform default. The reader is never closed, so the
        // caller still owns the stream.
        Reader reader = new InputStreamReader(input, charset != null ? charset : Charset.defaultCharset());
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[4096];
        int read;
        while ((read = reader.read(buffer)) != -1) {
            builder.append(buffer, 0, read);
        }
        return builder.toString();
    }

    public static String readText(InputStream input, Charset charset) throws IOException {
        return readString(input, charset);
    }

    public static String readStreamText(InputStream input, Charset charset) throws IOException {
        return readString(input, charset);
    }
}
