@file:OptIn(InternalIoApi::class, UnsafeIoApi::class)

package io.buffer

import app.functions.BooleanCallback
import kotlinx.io.InternalIoApi
import kotlinx.io.Source
import kotlinx.io.UnsafeIoApi
import kotlinx.io.unsafe.UnsafeBufferOperations
import java.nio.ByteBuffer

// Hands the head segment's bytes to [block] and skips as many bytes as it consumed.
inline fun Source.readDirect(block: app.functions.BooleanCallback<ByteBuffer, Unit>) {
    buffer.apply {
        require(!exhausted()) { "Buffer is empty" }

        // readFromHead passes the head segment's array with its readable range [pos, limit) and
        // skips the count the lambda returns.
        UnsafeBufferOperations.readFromHead(this) { segmentBuffer, pos, limit ->
            // wrap sets position to pos, not zero.
            val buf = ByteBuffer.wrap(segmentBuffer, pos, limit - pos)
            block(buf)
            // Bytes consumed are measured from pos, because that is where position started.
            val count = buf.position() - pos
            // If nothing was consumed, nothing is skipped.
            check(count >= 0) { "Returned negative read bytes count" }
            check(count <= limit - pos) { "Returned too many bytes" }
            count
        }
    }
}
