/*
 * Wraps a file stream and counts the bytes read through the array read methods. At most about once
 * a second it hands the running count and the file size to OfficeOssPoster.onUploadProgress.
 */
package com.alrivik.office.oss;

import app.office.upload.OfficeOssUploadParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ProgressInputStream extends InputStream {
    public interface ReadProgressListener{

    }
    private final InputStream stream;
    private final ReadProgressListener listener;
    private final long totalSize;
    /**
     * This is a long like totalSize, so the count holds for files over 2 GB.
     */
    private long bytesRead; 
    private long lastReportTime;

    /**
     * totalSize is fixed from File.length() here, and the report clock starts now, so no report
     * can come before 1000 ms of reading.
     */
    public ProgressInputStream(File realFile, ReadProgressListener param) throws IOException {
        stream = new FileInputStream(realFile);
        totalSize = realFile.length();
        listener = param;
        lastReportTime = System.currentTimeMillis();
    }

    /**
     * A read less than 1000 ms after the last report only updates the count; for example, reads at
     * 400 ms and 900 ms stay silent, and a read at 1100 ms reports the total of all three.
     */
    private void reportProgress() {
        long now = System.currentTimeMillis();
        if(now-lastReportTime>=1000){
            if (this.listener != null) {
                // The listener must be an OfficeOssUploadParams, or this cast throws
                // ClassCastException.
                OfficeOssUploadParams params = (OfficeOssUploadParams) this.listener;
                OfficeOssPoster.onUploadProgress(
                                params.imageConfig, params.pixelValues, params.uploadKey, params.uploadToken, (long)this.bytesRead, this.totalSize);
            }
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
    public int read(byte[] b) throws IOException {
        int length = stream.read(b);
        if(length != -1) {
            bytesRead += length;
            reportProgress();
        }
        return length;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int length = stream.read(b, off, len);
        if(length != -1) {
            bytesRead += length;
            reportProgress();
        }
        return length;
    }
}
