/*
 * A 32768-byte data block with its filled length and a link for BufferPool's free list; run hands
 * the block to the callback, cast to AsyncFileWriter, when one is set.
 */
package com.uc.browser.download.downloader.impl.data;

import com.uc.browser.download.downloader.impl.writer.AsyncFileWriter;

public final class Buffer implements Runnable {
    public final byte[] data = new byte[32768];
    public int length;
    Buffer next;
    private Callback callback;

    public interface Callback {
    }

    Buffer() {
    }

    public void setCallback(Callback bufferCallback) {
        this.callback = bufferCallback;
    }

    @Override
    public void run() {
        Callback callback = this.callback;
        if (callback != null) {
            ((AsyncFileWriter) callback).processBuffer(this);
        }
    }
}
