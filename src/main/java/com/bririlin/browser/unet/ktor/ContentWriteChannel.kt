/*
 * Bridges a Ktor ByteWriteChannel, fed by the request body writer, to a coroutine upload stream
 * that UNET pulls from. A reader call publishes its target buffer through waitBufferDeferred and
 * suspends on waitFlushDeferred. flush() waits for that buffer, copies bytes from writeBuffer into
 * it, and completes the flush deferred once the requested length is filled. Each copied chunk is
 * also kept in rewindBuffer, up to rewindSize, so that after rewind() later reads replay the kept
 * bytes from a snapshot before returning to live writes.
 */
@file:OptIn(io.ktor.utils.io.InternalAPI::class, kotlinx.io.InternalIoApi::class, kotlin.uuid.ExperimentalUuidApi::class)

package com.bririlin.browser.unet.ktor

import com.bririlin.browser.unet.UNLog
import com.bririlin.browser.unet.api.UHttpError
import com.bririlin.browser.unet.api.UHttpException
import com.uc.base.net.unet.impl.CoroutineUploadStream
import com.uc.base.net.unet.impl.RewindException
import io.ktor.utils.io.ByteWriteChannel
import io.ktor.utils.io.InternalAPI
import kotlinx.coroutines.CompletableDeferred
import kotlinx.io.Buffer
import kotlinx.io.Sink
import kotlinx.io.readByteArray
import kotlin.math.min
import kotlin.uuid.Uuid
import java.nio.ByteBuffer

internal class ContentWriteChannel @InternalAPI constructor(
    private val contentLen: Long,
    private val rewindSize: Long,
    val id: String = Uuid.random().toHexString(),
    override var isClosedForWrite: Boolean = false,
    override var closedCause: Throwable? = null,
    @property:InternalAPI override var writeBuffer: Sink = Buffer(),
) : CoroutineUploadStream, ByteWriteChannel {

    /**
     * Bytes already copied into the current reader request; reset to 0 once that request's length
     * is reached.
     */
    private var readSize = 0L
    /**
     * Bytes handed to UNET since construction or the last rewind; reads stop returning data once
     * this reaches contentLen.
     */
    private var totalRead = 0L

    /**
     * A pending read target (ByteBuffer or ByteArray), the position to write into, and how many
     * bytes the reader wants; flush advances offset as it copies.
     */
    data class ReadInfo<T>(val byteBuffer: T, var offset: Int, val length: Long)

    /**
     * Completed by readData with the target buffer and awaited by flush; replaced by flush once
     * the request is filled.
     */
    private var waitBufferDeferred = CompletableDeferred<ReadInfo<*>>()
    /**
     * Completed by flush with the filled length; the reader replaces it after resuming.
     */
    private var waitFlushDeferred = CompletableDeferred<Int>()

    @Volatile
    private var isRewinding = false

    @Volatile
    private var rewindBufferSnapshot: Buffer? = null

    /**
     * Once set, no more bytes are kept and rewind() throws, because the kept prefix would be
     * incomplete.
     */
    @Volatile
    private var hasExceededRewindLimit = false

    @Volatile
    private var rewindBuffer = Buffer()

    private var singleByteArray = ByteArray(1)

    companion object {
        private const val TAG = "ContentWriteChannel"
    }

    /**
     * Only logs: a large rewindSize is allowed, but up to that many uploaded bytes may be held in
     * memory.
     */
    init {
        // rewindSize > 100MB
        if (rewindSize > 100 * 1024 * 1024) {
            UNLog.trace(
                TAG,
                "id: $id, initialized with large rewindSize: ${rewindSize / (1024 * 1024)}MB"
            )
        }
    }

    /**
     * 备份数据到重绕缓冲区
     * @param data 需要备份的数据
     */
    private fun backupToRewindBuffer(data: ByteArray) {
        // 检查存储限制
        if (hasExceededRewindLimit) {
            return
        }

        // With rewindSize 100, 90 kept bytes and a 20-byte chunk, currentSize is 110, so the kept
        // bytes are dropped and backup stops for good.
        val currentSize = rewindBuffer.size + data.size
        if (currentSize <= rewindSize) {
            rewindBuffer.write(data)
        } else {
            UNLog.trace(TAG, "id: $id, backupToRewindBuffer -> exceeded rewindSize limit: $rewindSize, attempted size: $currentSize")
            hasExceededRewindLimit = true
            rewindBuffer.clear() // 清空已分配的缓冲区
        }
    }

    /**
     * 将数据刷新到UNET缓冲区
     * @param byteBuffer 目标缓冲区
     * @param offset 偏移量
     * @param data 要写入的数据
     * @return 写入的字节数
     */
    private fun <T> flushToUNetBuffer(byteBuffer: T, offset: Int, data: ByteArray): Int {
        // A ByteBuffer is written at its own position and ignores offset; a ByteArray is written
        // starting at offset.
        when (byteBuffer) {
            is ByteBuffer -> {
                byteBuffer.put(data)
            }

            is ByteArray -> {
                data.copyInto(byteBuffer, offset)
            }
        }

        // Live and replayed bytes both go to the backup, so a replay refills the fresh
        // rewindBuffer and a later rewind can replay again.
        backupToRewindBuffer(data)
        return data.size
    }

    //==============================================================================================
    //================================== 读取数据相关实现 ===========================================
    //==============================================================================================

    /** onRead 注册一个待处理的缓冲区与期望长度，重绕中则直接读取快照数据
     * 北中配统一实现 */
    private suspend fun <T> readData(target: T, offset: Int, length: Int): Int {
        // Returns 0 once contentLen bytes are delivered or nothing is asked for; read() turns that
        // into -1.
        if (totalRead >= contentLen || length == 0) {
            return 0
        }

        // 计算最大可读取量，确保不超过内容长度
        val maxReadSize = min(contentLen - totalRead, length.toLong())

        if (isRewinding) {
            // Replay serves what the snapshot holds, possibly fewer bytes than requested, without
            // waiting on the writer.
            val rewindRead = minOf(maxReadSize, rewindBufferSnapshot!!.size)
            val data = rewindBufferSnapshot!!.readByteArray(rewindRead.toInt())
            val writeSize = flushToUNetBuffer(target, offset, data)
            totalRead += writeSize
            if (totalRead >= contentLen) {
                close()
            }

            // 重绕完成, 只重置相关字段, waitBufferDeferred 仍等待业务侧数据写入
            if (rewindBufferSnapshot!!.size == 0L) {
                UNLog.d(TAG, "id: $id, onRead -> end rewind")
                rewindBufferSnapshot = null
                isRewinding = false
            }

            return writeSize
        } else {
            // 通知 write 数据待写入
            waitBufferDeferred.complete(ReadInfo(target, offset, maxReadSize))
            // 等待数据写完
            val n = waitFlushDeferred.await()
            // 重置完成状态
            waitFlushDeferred = CompletableDeferred<Int>()
            // n is the request length passed by flush, which completes the deferred only after the
            // whole request is filled.
            totalRead += n
            return n
        }
    }

    //==============================================================================================
    //================================== End 读取数据相关实现 =======================================
    //==============================================================================================

    //==============================================================================================
    //==================================== Coroutine onXXX 回调实现==================================
    //==============================================================================================
    /** UNET 主动关闭 写管道本身不支持写入，直接 cancel */
    override fun cancel(cause: Throwable?) {
        UNLog.trace(TAG, "id: $id, cancel cause: $cause")
        close()
        closedCause = cause
        rewindBufferSnapshot = null
        // Cancelling waitBufferDeferred makes a flush suspended on it fail instead of waiting
        // forever.
        waitBufferDeferred.cancel()
    }

    /** 业务侧调用 onWrite 注册的回调
     * close 时只标记写入关闭，不清理 writeBuffer 与 rewindBuffer
     */
    override fun close() {
        isClosedForWrite = true
    }

    /** 业务侧调用 writer 后的回调 */
    override suspend fun flush() {
        // Only bytes present when flush starts are delivered by this call.
        var currentBufferSize = writeBuffer.buffer.size
        // 没有待写入数据
        if (currentBufferSize <= 0) {
            return
        }
        // 北中同步读写 等待北中层侧调用 read 并返回缓冲区
        var item = waitBufferDeferred.await()

        // One pass per reader request. A buffer larger than the request is split across several
        // reads, and a partial fill leaves the same completed deferred in place, so the next flush
        // keeps filling it at the advanced offset.
        while (true) {
            writeBuffer.flush()

            // 计算当前实际能读取的数据长度
            var chunkSize = min(item.length - readSize, min(currentBufferSize, writeBuffer.buffer.size))

            // 转换为字节数组并更新状态
            val chunk = writeBuffer.buffer.readByteArray(chunkSize.toInt())

            val writeSize = flushToUNetBuffer(item.byteBuffer, item.offset, chunk)
            currentBufferSize -= writeSize

            item.offset += writeSize
            readSize += writeSize

            // 北中期望长度消耗完成，且有可能存在业务层滥用，导致写入的数据过大，应该唤醒 waitFlushDeferred，返回 NetRequest 请继续完成后持续写入
            if (readSize >= item.length) {
                // With item.length 4 and 10 buffered bytes, the first pass copies 4, resumes the
                // reader with 4, then waits for the next request with 6 bytes left.
                readSize = 0
                waitBufferDeferred = CompletableDeferred()
                waitFlushDeferred.complete(item.length.toInt())
            }

            // 消耗完成
            if (currentBufferSize <= 0) {
                break
            }
            // 继续取
            item = waitBufferDeferred.await()
        }
    }

    override suspend fun flushAndClose() {
        flush()
        // Ends the stream after the last bytes are delivered, also cancelling any further buffer
        // wait.
        cancel(null)
    }

    override suspend fun read(): Int {
        // Maps the end-of-content 0 to -1 and otherwise returns the byte as 0..255.
        val n = read(singleByteArray, 0, 1)
        return if (n == 0) {
            -1
        } else {
            singleByteArray[0].toInt() and 0xFF
        }
    }

    @Throws(UHttpException::class, RewindException::class)
    override suspend fun rewind() {
        UNLog.trace(TAG, "id: $id, onRewind +】, totalRead: $totalRead, contentLen: $contentLen, rewindBuffer: ${rewindBuffer.size}, writeBuffer: ${writeBuffer.buffer.size}, hasExceededRewindLimit: $hasExceededRewindLimit, rewindSize: ${rewindSize}")

        // 检查是否超过重绕大小限制，直接失败
        if (hasExceededRewindLimit) {
            UNLog.trace(TAG, "id: $id, rewind -> failed, exceeded rewindSize limit")
            throw RewindException("rewind error, hasExceededRewindLimit")
        }
        // A rewind reopens a closed channel and drops unsent written bytes, so the writer can
        // start over.
        if (isClosedForWrite) {
            isClosedForWrite = false
            // 彻底清理状态
            closedCause = null
            writeBuffer = Buffer()
        }

        // 检查状态
        if (rewindBufferSnapshot != null || isRewinding) {
            UNLog.trace(TAG, "id: $id, rewind -> illegal state: already rewinding or snapshot exists")
            throw UHttpException("rewind error, illegal state", UHttpError.UNKNOWN)
        }

        // 将 rewindBuffer 作为快照，准备后续的重绕工作
        rewindBufferSnapshot = rewindBuffer.takeIf { it.size > 0 }
        rewindBuffer = Buffer()

        // 重置状态
        isRewinding = rewindBufferSnapshot != null
        totalRead = 0
        readSize = 0
        // Fresh deferreds, so a request or result left from before the rewind is not reused.
        if (waitBufferDeferred.isCompleted) waitBufferDeferred = CompletableDeferred()
        if (waitFlushDeferred.isCompleted) waitFlushDeferred = CompletableDeferred()

        UNLog.trace(TAG, "id: $id, rewind -> initiated successfully")
    }

    override suspend fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        return readData(buffer, offset, length)
    }

    override suspend fun read(buffer: ByteBuffer, length: Int): Int {
        return readData(buffer, 0, length)
    }
}
