/*
 * Wraps a file stream so that array reads count bytes and report bytesRead and the file length to
 * a listener at most once per 300 ms. AuthorizationPoster.uploadFile turns these reports into a
 * fraction.
 */
package com.alrivik.ai.oss;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件本地输入流--监听上传进度
 */
public class ProgressFileInputStream extends InputStream {

    private final InputStream inputStream;
    private final long totalLength;
    /**
     * Stored as a long like totalLength, so the count holds for files larger than 2 GB.
     */
    private long bytesRead;
    private final ProgressListener listener;
    // 上次回调进度的时间，回调间隔为0.3秒
    private long lastReportTime;
    /**
     * Nothing in this class sets this flag to false, so every report goes through the 300 ms
     * check.
     */
    private boolean throttled = true;

    public ProgressFileInputStream(File file, ProgressListener listener) throws IOException {
        inputStream = new FileInputStream(file);
        totalLength = file.length();
        this.listener = listener;
        // Starting the clock at construction means the first report comes only after 300 ms of
        // reading.
        lastReportTime = System.currentTimeMillis();
    }

    private void reportProgress() {
        if (!throttled) {
            if (listener != null) {
                listener.onProgressChanged(bytesRead, totalLength);
            }
            return;
        }
        long now = System.currentTimeMillis();
        // For example, reads ending at 100 ms and 250 ms are silent, while one at 320 ms reports
        // and resets the clock, so the last bytes read may go unreported.
        if (now - lastReportTime >= 300) {
            if (listener != null) {
                listener.onProgressChanged(bytesRead, totalLength);
            }
            lastReportTime = now;
        }
    }

    @Override
    public void close() throws IOException {
        inputStream.close();
    }

    @Override
    public int read() throws IOException {
        // Single-byte reads pass through without adding to bytesRead or reporting.
        return inputStream.read();
    }

    @Override
    public int read(byte[] b) throws IOException {
        int len = inputStream.read(b);
        // End of stream (-1) adds nothing and reports nothing.
        if (len != -1) {
            bytesRead += len;
            reportProgress();
        }
        return len;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int length = inputStream.read(b, off, len);
        if (length != -1) {
            bytesRead += length;
            reportProgress();
        }
        return length;
    }

    /**
     * 上传进度回调接口
     */
    public interface ProgressListener {
        /**
         * 进度变化回调
         *
         * @param bytesRead   已经读取的字节数
         * @param totalLength 总字节数
         */
        void onProgressChanged(long bytesRead,long totalLength);
    }
}
