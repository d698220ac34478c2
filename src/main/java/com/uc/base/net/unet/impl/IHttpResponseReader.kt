/*
 * Contract for pulling response bytes into a supplied ByteBuffer, with cancellation.
 */
package com.uc.base.net.unet.impl

import java.nio.ByteBuffer

interface IHttpResponseReader {
    fun read(byteBuffer: ByteBuffer)
    fun cancel()
}
