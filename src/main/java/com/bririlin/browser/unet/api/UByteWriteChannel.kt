/*
 * Declares a suspending byte sink that takes single bytes or arrays, can be flushed, and closes
 * with an optional UHttpException cause.
 */
package com.bririlin.browser.unet.api

interface UByteWriteChannel {
    
    val id: String
    val size: Long
    val isClosed: Boolean
    val cause: String?
    val bufferRef: Long

    suspend fun write(value: Byte): Long
    suspend fun write(bytes: ByteArray): Long
    suspend fun flush()

    fun setShared(shared: Boolean)
    fun closeShared()
    fun close(cause: UHttpException?)
}
