// Stand-in for the maker's file downloader (not taken from any registry): the writer side of one download, fed
// flushed byte counts by the app's IO handler.
package com.uc.quark.filedownloader.services;

public class FileDownloadThread {
    private long flushedBytes;
    private boolean done;

    /** Records bytes flushed from a buffer. */
    public synchronized void H(long bytes, Object buffer) {
        flushedBytes += bytes;
    }

    /** Records bytes flushed at the end of the stream. */
    public synchronized void x(long bytes) {
        flushedBytes += bytes;
    }

    /** Marks the writing finished. */
    public synchronized void d() {
        done = true;
    }

    public synchronized boolean isDone() {
        return done;
    }
}
