/*
 * Internal response sink taking a reader, byte ranges, an end-of-data total size, and closure.
 */
package com.uc.base.net.unet.impl

import java.nio.ByteBuffer

internal interface IHttpResponseReceiver {
    fun setReader(reader: IHttpResponseReader)
    fun received(byteBuffer: ByteBuffer, offset: Int, length: Int)
    fun receivedEnd(totalSize: Long)
    fun close(cause: String? = null)
}
