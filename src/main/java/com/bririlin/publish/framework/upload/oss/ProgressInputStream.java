/*
 * Wraps a FileInputStream and counts the bytes returned by the two array read methods. At most
 * once per second it calls OssHttpUploader.reportProgress with that count and the file length. The
 * listener must be an OssUploadParams, since it is cast to one when a report is due. Closing this
 * stream closes the file stream.
 */
package com.bririlin.publish.framework.upload.oss;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import app.oss.upload.OssUploadParams;

/**
 * 带进度回调的输入流封装。
 */
public class ProgressInputStream extends InputStream {
    private final long totalLength;
    private final InputStream stream;
    private final ReadProgressListener listener;
    private long lastReportTime;

    /**
     * A long like totalLength, so the count holds for files over 2 GB.
     */
    private long bytesRead;

    public ProgressInputStream(File file, ReadProgressListener listener) throws IOException {
        this.stream = new FileInputStream(file);
        this.totalLength = file.length();
        this.listener = listener;
        // Starting the clock here means the first report comes at least one second after
        // construction.
        lastReportTime = System.currentTimeMillis();
    }

    private void notifyProgressIfDue() {
        long now = System.currentTimeMillis();
        long elapsed = now - lastReportTime;
        if (elapsed >= 1000L) {
            ReadProgressListener readProgressListener = listener;
            if (readProgressListener != null) {
                OssUploadParams params = (OssUploadParams) readProgressListener;
                // For example, 3 MB read from a 12 MB file reports a fraction of 0.25.
                OssHttpUploader.reportProgress(params.uploadTask, params.transform, params.contentType, params.fileKey, bytesRead, totalLength);
            }
            // Updated only when a report is due, so reads in between are only counted.
            lastReportTime = now;
        }
    }

    @Override
    public void close() throws IOException {
        stream.close();
    }

    @Override
    public int read() throws IOException {
        return stream.read();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        int count = stream.read(buffer);
        if (count != -1) {
            bytesRead += count;
            notifyProgressIfDue();
        }
        return count;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int count = stream.read(buffer, offset, length);
        if (count != -1) {
            bytesRead += count;
            notifyProgressIfDue();
        }
        return count;
    }

    public interface ReadProgressListener {
    }

}
