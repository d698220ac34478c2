/*
 * Exposes a local file, opened read-only, as an IMediaDataSource that serves reads at any offset.
 * It reports a length captured once when the file is opened. close releases the file and resets
 * the size to 0.
 */
package com.norveza.controller.player.media;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 这个类会将文件封装成一个可读的Media Data Source。
 */
public class FileMediaDataSource implements IMediaDataSource {
    private RandomAccessFile mFile;
    private long mFileSize;

    public FileMediaDataSource(File file) throws IOException {
        mFile = new RandomAccessFile(file, "r");
        mFileSize = mFile.length();
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        // After close the handle is null, so reads return 0 bytes instead of failing.
        if (mFile == null)
            return 0;

        // Seeks only when the request is not already at the file pointer, so sequential reads skip
        // the seek call.
        if (mFile.getFilePointer() != position)
            mFile.seek(position);

        if (size == 0) {
            return 0;
        }
        // RandomAccessFile.read returns -1 once the position is at or past the end of the file.
        return mFile.read(buffer, offset, size);
    }

    @Override
    public long getSize() throws IOException {
        return mFileSize;
    }

    @Override
    public void close() throws IOException {
        mFileSize = 0;
        if (mFile != null) {
            mFile.close();
            mFile = null;
        }
    }

}
