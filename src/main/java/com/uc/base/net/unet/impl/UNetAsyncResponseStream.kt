/*
 * Buffers an HTTP response body in one 32 KiB direct buffer and hands it out to suspending readers
 * a byte at a time. When a read finds the buffer drained, it passes that same buffer to the reader
 * set by setReader and suspends on a CompletableDeferred. The deferred is completed by received,
 * receivedEnd or close. received reports the end position of the filled data, and the read then
 * flips the buffer and drains it. setReader has to come before the first read that needs data, or
 * that read throws IllegalStateException.
 */
package com.uc.base.net.unet.impl

import com.uc.base.net.unet.NetLog
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UNetAsyncResponseStream : IHttpResponseReceiver, CoroutineInputStream {
    companion object {
        private const val BUF_LEN = 1024 * 32
        private const val TAG = "UNetAsyncResponseStream"
    }

    private var buffer = ByteBuffer.allocateDirect(BUF_LEN)
    private val isClosed = AtomicBoolean(false)

    @Volatile
    var isReceivedEnd: Boolean = false
    private var closeCause: IOException? = null
    private var readDeferred: CompletableDeferred<Int>? = null

    /**
     * Setting position 0 and then flipping makes the limit 0, so the first read sees an empty
     * buffer and asks for data.
     */
    init {
        buffer.position(0)
        buffer.flip()
    }

    private fun signalReadWaiting() {
        val deferred = readDeferred
        if (deferred != null && deferred.isActive) {
            deferred.complete(0)
        }
    }

    /**
     * Only a close that was given a message makes reads throw; after close(null) reads just return
     * -1 because the buffer is empty.
     */
    private fun checkUnExceptClosed() {
        if (isClosed.get() && closeCause != null) {
            throw closeCause!!
        }
    }

    override fun close(cause: String?) {
        if (!isClosed.getAndSet(true)) {
            if (cause != null) {
                this.closeCause = IOException(cause)
            }
            // Clearing then flipping sets the position and the limit to 0, so later reads see an
            // empty buffer and a suspended read is woken with 0 and flips back to an empty buffer.
            buffer.clear()
            buffer.flip()
            // Wake up a reader that is still waiting for data
            signalReadWaiting()
        }
    }

    override fun close() {
        close(null)
    }

    /**
     * The offset plus length is the position the data ends at. For example, offset 0 and length
     * 100 become position 100, and after the flip 100 bytes can be read.
     */
    override fun received(byteBuffer: ByteBuffer, offset: Int, length: Int) {
        NetLog.d(TAG, "received -> offset: $offset length: $length")
        if (buffer != byteBuffer) {
            throw IllegalArgumentException("Expected the same buffer instance")
        }
        readDeferred?.complete(offset + length)
    }

    override fun receivedEnd(totalSize: Long) {
        NetLog.d(TAG, "endReceived -> totalSize: $totalSize")
        isReceivedEnd = true
        signalReadWaiting()
    }

    override fun setReader(reader: IHttpResponseReader) {
        this.responseReader = reader
    }

    private var responseReader: IHttpResponseReader? = null
    override suspend fun read(): Int {
        checkUnExceptClosed()
        // New data is fetched only when the buffer is drained and the stream has neither ended nor
        // been closed; otherwise the code below returns -1.
        if (!buffer.hasRemaining() && !isReceivedEnd && !isClosed.get()) {
            buffer.clear()
            readDeferred = CompletableDeferred()
            (responseReader
                ?: throw IllegalStateException("Response reader is not set")).read(buffer)
            withContext(Dispatchers.IO) {
                val position = readDeferred!!.await()
                buffer.position(position)
                buffer.flip()
            }
            readDeferred = null
            checkUnExceptClosed()
        }
        // The mask gives values from 0 to 255, so -1 can only mean the end of the stream.
        return if (!buffer.hasRemaining()) -1 else buffer.get().toInt() and 0xFF
    }

    /**
     * Returns 0 instead of -1 at the end. For example, asking for 10 bytes with 4 left returns 4,
     * and the next call returns 0.
     */
    override suspend fun read(byteBuffer: ByteBuffer, length: Int): Int {
        if (length == 0) {
            return 0
        }
        var next = read()
        if (next == -1) return 0
        byteBuffer.put(next.toByte())
        var i = 1
        while (i < length) {
            next = read()
            if (next == -1) {
                break
            }
            byteBuffer.put(next.toByte())
            i++
        }
        return i
    }

    /**
     * Works like the ByteBuffer variant but writes from offset onward, with the same rule that 0
     * means the end.
     */
    override suspend fun read(byteArray: ByteArray, offset: Int, length: Int): Int {
        if (length == 0) {
            return 0
        }
        var next = read()
        if (next == -1) return 0
        byteArray[offset] = next.toByte()
        var i = 1
        while (i < length) {
            next = read()
            if (next == -1) {
                break
            }
            byteArray[offset + i] = next.toByte()
            i++
        }
        return i
    }


}
