package io.buffer

import app.functions.BooleanCallback
import kotlinx.io.Source
import java.nio.ByteBuffer

// Hands the head segment's bytes to [block] and skips as many bytes as it consumed.
inline fun Source.readDirect(block: app.functions.BooleanCallback<ByteBuffer, Unit>) {
    buffer.apply {
        require(!exhausted()) { "Buffer is empty" }

        val segment = t()!!
        val segmentBuffer = segment.b(true)
        val pos = segment.f()
        // wrap sets position to pos, not zero.
        val buf = ByteBuffer.wrap(segmentBuffer, pos, segment.d() - pos)
        block(buf)
        // Bytes consumed are measured from pos, because that is where position started.
        val count = buf.position() - pos
        // If nothing was consumed, return before the range checks and skip nothing.
        if (count == 0) return
        check(count >= 0) { "Returned negative read bytes count" }
        check(count <= segment.j()) { "Returned too many bytes" }
        skip(count.toLong())
    }
}
