package io.buffer

import java.nio.ByteBuffer

import kotlinx.io.Sink
import kotlinx.io.b_2

/**
 * Reads from this sink's underlying buffer rather than from the sink object itself.
 */
fun Sink.readToByteBuffer(buffer: ByteBuffer) = b_2.a(this.buffer, buffer)
