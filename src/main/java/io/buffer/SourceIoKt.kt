/*
 * Moves a sink's buffered bytes into a ByteBuffer.
 */
@file:OptIn(kotlinx.io.InternalIoApi::class)

package io.buffer

import java.nio.ByteBuffer

import kotlinx.io.Sink
import kotlinx.io.readAtMostTo

fun Sink.readToByteBuffer(buffer: ByteBuffer) = this.buffer.readAtMostTo(buffer)
