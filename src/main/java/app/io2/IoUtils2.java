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

/**
 * Stream helpers that never close the streams they are given.
 */
public final class IoUtils2 {
    /**
     * Returns bytes copied, or -1 for a null argument or a total above Integer.MAX_VALUE; e.g.
     * copying 3 GB still writes everything but returns -1.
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
     * Reads to end of stream; returns null on a null input or any read error, discarding partial
     * data.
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
                    // A zero-length read is treated as end of stream as well.
                    if (read <= 0) {
                        result = output.toByteArray();
                        break;
                    }

                    output.write(buffer, 0, read);
                }
            } catch (Exception e) {
                return null;
            } finally {
                closeQuietly(output);
            }

            return result;
        }
    }

    /**
     * Cursor and SQLiteDatabase implement Closeable only from API 19, hence the instanceof guard.
     */
    @TargetApi(19)
    public static void closeCursor(Cursor cursor) {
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
     * Close failures are reported, not thrown, so cleanup never masks an earlier error.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                ExceptionReporter.report(e);
            }
        }
    }
}
