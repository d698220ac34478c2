/*
 * Closeable byte source whose reads suspend, filling one byte, an array range or a ByteBuffer.
 */
package com.uc.base.net.unet.impl

import java.io.Closeable
import java.nio.ByteBuffer

interface CoroutineInputStream: Closeable {
    suspend fun read(): Int

    suspend fun read(byteArray: ByteArray, offset: Int, length: Int): Int

    suspend fun read(byteBuffer: ByteBuffer, length: Int): Int
}
