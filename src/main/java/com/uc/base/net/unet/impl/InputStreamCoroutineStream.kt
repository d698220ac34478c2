package com.uc.base.net.unet.impl

import java.io.InputStream
import java.nio.ByteBuffer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A blocking body stream read on the IO dispatcher. As with every CoroutineInputStream, a read
 * returns 0 at the end of the data.
 */
class InputStreamCoroutineStream(private val input: InputStream) : CoroutineInputStream {
    override suspend fun read(): Int = withContext(Dispatchers.IO) { input.read() }

    override suspend fun read(byteArray: ByteArray, offset: Int, length: Int): Int =
        withContext(Dispatchers.IO) {
            val n = input.read(byteArray, offset, length)
            if (n < 0) 0 else n
        }

    override suspend fun read(byteBuffer: ByteBuffer, length: Int): Int =
        withContext(Dispatchers.IO) {
            val buf = ByteArray(minOf(length, byteBuffer.remaining()))
            val n = input.read(buf, 0, buf.size)
            if (n > 0) {
                byteBuffer.put(buf, 0, n)
                n
            } else {
                0
            }
        }

    override fun close() {
        input.close()
    }
}
