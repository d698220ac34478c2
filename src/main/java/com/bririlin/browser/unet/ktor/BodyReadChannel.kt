@file:OptIn(io.ktor.utils.io.InternalAPI::class, kotlinx.io.InternalIoApi::class, kotlin.uuid.ExperimentalUuidApi::class)

package com.bririlin.browser.unet.ktor

import com.bririlin.browser.unet.UNLog
import com.uc.base.net.unet.impl.CoroutineInputStream
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.InternalAPI
import kotlinx.io.Buffer
import kotlinx.io.Source
import kotlin.uuid.Uuid

internal class BodyReadChannel(
    private val inputStream: CoroutineInputStream,
    val id: String = Uuid.random().toHexString(),
    override var closedCause: Throwable? = null,
    override var isClosedForRead: Boolean = false,
    @InternalAPI
    override val readBuffer: Source = Buffer(),
) : ByteReadChannel {
    companion object {
        private const val TAG = "BodyReadChannel"
        /**
         * 32 * 1024 = 32768 bytes, the most one stream read can move into readBuffer.
         */
        private const val BUFFER_SIZE = 32 * 1024
    }
    
    /**
     * Reused on every read, so awaitContent calls on one channel must not overlap.
     */
    private val transferBuffer = ByteArray(BUFFER_SIZE)
    
    override suspend fun awaitContent(min: Int): Boolean {
        // Keep pulling from the stream until at least min bytes are buffered
        while (readBuffer.buffer.size < min) {
            val read = inputStream.read(transferBuffer, 0, BUFFER_SIZE)
            // Zero or negative counts end the body: once nothing is buffered, the channel closes with a null cause.
            if (read <= 0) {
                if (readBuffer.buffer.size == 0L) {
                    cancel(null)
                }
                return false
            }
            readBuffer.buffer.write(transferBuffer, 0, read)
        }
        
        UNLog.d(TAG, "awaitContent -> ${readBuffer.buffer.size}")
        
        // The loop above only ends here once min bytes are buffered.
        return readBuffer.buffer.size >= min
    }
    
    override fun cancel(cause: Throwable?) {
        this.closedCause = cause
        readBuffer.buffer.close()
        isClosedForRead = true
    }
}
