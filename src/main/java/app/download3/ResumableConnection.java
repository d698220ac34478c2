/*
 * A DownloadConnection that can open an OutputStream over a RandomAccessFile, given two long
 * arguments.
 */
package app.download3;

import java.io.OutputStream;
import java.io.RandomAccessFile;

public interface ResumableConnection extends DownloadConnection {
    OutputStream openOutputStream(RandomAccessFile randomAccessFile, long j, long j2);
}
