/*
 * Hands out Buffers from a singly linked free list guarded by the class lock, capping allocation
 * at 6291456 bytes, which is 192 buffers of 32768 bytes. obtain pops the list head if there is
 * one, allocates while under the cap, and otherwise waits until recycle pushes a buffer back and
 * notifies.
 */
package com.uc.browser.download.downloader.impl.data;

public final class BufferPool {
    static Buffer head;
    /**
     * Grows by 32768 for each new Buffer; recycling does not lower it.
     */
    static long allocated;

    private BufferPool() {
    }

    public static void recycle(Buffer buffer) {
        synchronized (BufferPool.class) {
            buffer.length = 0;
            buffer.next = head;
            head = buffer;
            BufferPool.class.notify();
        }
    }

    public static Buffer obtain() throws InterruptedException {
        synchronized (BufferPool.class) {
            if (head != null) {
                return getNextBuffer();
            }
            // Once 6 MB of buffers exist, wait for a recycled one instead of allocating.
            if (allocated + 32768 > 6291456L) {
                while (true) {
                    Buffer nextBuffer = getNextBuffer();
                    if (nextBuffer != null) {
                        return nextBuffer;
                    }
                    // wait releases the lock; the loop checks the list again after each wakeup.
                    BufferPool.class.wait();
                }
            } else {
                Buffer buffer = new Buffer();
                allocated += 32768;
                return buffer;
            }
        }
    }

    private static Buffer getNextBuffer() {
        Buffer buffer;
        Buffer header = head;
        Buffer result = null;
        if (header == null) {
            buffer = null;
        } else {
            buffer = head;
            head = buffer.next;
            buffer.next = null;
        }
        if (buffer != null) {
            result = buffer;
        }
        return result;
    }
}
