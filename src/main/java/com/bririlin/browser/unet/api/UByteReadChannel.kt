/*
 * Declares a suspending byte source with an id, size, closed state and close cause, plus
 * single-byte, block and offset-based reads.
 */
package com.bririlin.browser.unet.api

interface UByteReadChannel {
    val id: String
    val size: Long
    val isClosed: Boolean
    val cause: String?

    suspend fun read(): Byte?
    suspend fun read(length: Long): ByteArray
    suspend fun read(offset: Long, length: Long): Long
    
    suspend fun awaitContent(min: Int): Boolean?
    val sharedBuffer: Long

    fun setShared(shared: Boolean)
    fun closeShared()

    fun check()

    fun close(cause: String?)
}
