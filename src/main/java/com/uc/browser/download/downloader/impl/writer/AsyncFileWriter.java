/*
 * Writes download data to a file on the shared DownloadFileIoThread, so callers do not block on
 * disk. open seeks a RandomAccessFile to the resume offset. enqueueBuffer makes this writer the
 * buffer's callback and posts the buffer to the io thread, where processBuffer writes it, reports
 * the written byte count and returns the buffer to the pool. After an IOException, later buffers
 * are dropped and only the first error is reported. closeAsync queues the close behind the buffers
 * already posted, so onFileIoComplete follows them.
 */
package com.uc.browser.download.downloader.impl.writer;

import android.system.ErrnoException;
import android.text.TextUtils;

import com.uc.browser.download.downloader.DownloadLog;
import com.uc.browser.download.downloader.impl.data.Buffer;
import com.uc.browser.download.downloader.impl.data.BufferPool;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AsyncFileWriter implements FileWriter2, Buffer.Callback {

    FileWriterCallback callback;

    RandomAccessFile file;

    boolean closed;

    private String fileName;
    /**
     * One singleton thread with a single FIFO queue serves every writer, so writes to all files
     * run one at a time in posting order.
     */
    private DownloadFileIoThread ioThread = DownloadFileIoThread.getInstance();

    private boolean hasError;

    private String errorMessage = "";

    public void closeAsync() {
        try {
            this.ioThread.post(new Runnable() {
                @Override
                public void run() {
                    if (file != null) {
                        try {
                            file.close();
                        } catch (IOException e) {
                            log("closeInIoThread", "raf close ioe:" + e.getMessage());
                        }
                        // Marks the writer closed, so enqueueBuffer and processBuffer drop any
                        // later buffers.
                        closed = true;
                    }
                    log("closeInIoThread", "callback fileIOComplete");
                    callback.onFileIoComplete();
                }
            });
        } catch (InterruptedException e) {
            // The interrupt flag is restored, and the owner still receives its completion callback
            // even though the close never ran.
            Thread.currentThread().interrupt();
            log("closeInIoThread", "callback fileIoComplete in interrupted");
            callback.onFileIoComplete();
        }
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int open(File f, long seek, FileWriterCallback callback) {
        this.callback = callback;
        int ret = 0;

        try {
            fileName = f.getName();
            file = new RandomAccessFile(f, "rw");
            // Seeking to the resume offset makes new data continue after the bytes already in the
            // file; open returns 0 on success.
            file.seek(seek);
            log("init", "seek to :" + seek);
            hasError = false;
        } catch (IOException e) {
            ret = 703;
            errorMessage = "AFW init:" + e.getMessage();
            log("init", "ioe:" + e.getMessage());
        }
        return ret;
    }

    public void log(String fname, String msg) {
        final StringBuilder s = new StringBuilder("[Writer]");
        s.append("[").append(fname).append("]").append("[").append(fileName).append("]");
        if (!TextUtils.isEmpty(msg)) {
            s.append(msg);
        }
        DownloadLog.info(s.toString());
    }

    // called by io thread
    public void processBuffer(Buffer buffer) {
        try {
            // Skipped buffers still reach the finally block, so they return to the pool.
            if (hasError || closed) {
                log("onProcessData", "errorOccurred " + hasError + " or closed:" + closed);
                return;
            }
            final int length = buffer.length;
            if (length > 0) {
                file.write(buffer.data, 0, length);
                callback.onBufferWrote(length);
            }
        } catch (IOException e) {
            int error = 705;
            hasError = true;
            // The errno sits in the cause of the IOException, so it is unwrapped here to choose a
            // separate error code.
            if (e.getCause() instanceof ErrnoException) {
                // errno 28: no space left on device
                if (((ErrnoException) e.getCause()).errno == 28) {
                    error = 701;
                }
            }
            errorMessage = "onPrcData:" + e.getMessage();
            callback.onFileIoError(error, errorMessage);
        } finally {
            // The callback is cleared and the buffer recycled on every path: after a write, a skip
            // or an error.
            buffer.setCallback(null);
            BufferPool.recycle(buffer);
        }

    }

    public boolean enqueueBuffer(Buffer buffer) {
        if (closed) {
            log("write", "already closed");
            // The buffer never reaches the io thread, so it is recycled here.
            BufferPool.recycle(buffer);
            return false;
        }
        buffer.setCallback(this);
        try {
            this.ioThread.post(buffer);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
        return true;
    }

}
