/*
 * Bridges a suspending upload stream to the blocking upload provider callbacks by running each
 * read and rewind under runBlocking, so the calling thread waits for the coroutine. Reads fill the
 * sink's buffer and report success, and a RewindException from rewind is passed to the sink as an
 * error instead of propagating.
 */
package com.uc.base.net.unet.impl

import com.alibaba.mbg.unet.internal.UploadDataSink
import com.uc.base.net.unet.NetLog
import java.nio.ByteBuffer
import kotlinx.coroutines.runBlocking

internal class CoroutineRequestUploadProvider(
    private val mInputStream: CoroutineUploadStream,
    private var mBodyLength: Long,
) : UploadDataProvider() {
    companion object {
        private const val TAG = "CoroutineInputStream"

        private const val BUF_LEN = 32768
    }

    override fun getLength(): Long {
        // Any negative length collapses to -1; for example, -5 becomes -1.
        if (mBodyLength < 0) {
            mBodyLength = -1
        }
        return mBodyLength
    }

    override fun read(uploadDataSink: UploadDataSink, byteBuffer: ByteBuffer) = runBlocking {
        if (!byteBuffer.hasRemaining()) {
            throw IllegalStateException("Cronet passed a buffer with no bytes remaining")
        }
        var wantLen = byteBuffer.remaining()
        // Cap each read at 32768 bytes even when the buffer has more room.
        if (wantLen > BUF_LEN) {
            wantLen = BUF_LEN
        }
        NetLog.d(TAG, "read -> wantLen: $wantLen")
        val readLength = mInputStream.read(byteBuffer, wantLen)
        NetLog.d(TAG, "read -> readLength: $readLength")
        // End of body is reported only when mBodyLength is exactly -1 and the read returned zero
        // or fewer bytes; otherwise it is false.
        val endOfBody = (mBodyLength == -1L) && (readLength <= 0)
        uploadDataSink.onReadSucceeded(endOfBody)
    }

    override fun rewind(uploadDataSink: UploadDataSink) {
        try {
            runBlocking { mInputStream.rewind() }
            NetLog.d(TAG, "InputStreamUploadProvider rewind")
            uploadDataSink.onRewindSucceeded()
        } catch (rewindException: RewindException) {
            uploadDataSink.onRewindError(rewindException)
        }
    }
}
