/*
 * Thin sink writers for text, byte ranges and whole sources, and a size read taken from the sink's
 * buffer.
 */
@file:OptIn(InternalIoApi::class)

package io.buffer

import kotlinx.io.InternalIoApi
import kotlinx.io.Sink
import kotlinx.io.Source
import kotlinx.io.writeString

fun Sink.writeText(sequence: CharSequence, startIndex: Int = 0, endIndex: Int = sequence.length) =
    writeString(sequence, startIndex, endIndex)

/**
 * The Long buffer size is narrowed to Int.
 */
fun Sink.size(): Int = buffer.size.toInt()

/**
 * Turns a count into an end index: offset 2 with byteCount 3 writes indices 2 to 4.
 */
fun Sink.writeRange(buffer: ByteArray, offset: Int, byteCount: Int) =
    write(buffer, offset, byteCount + offset)

fun Sink.writeBytes(bytes: ByteArray, offset: Int = 0, byteCount: Int = bytes.size - offset) =
    writeRange(bytes, offset, byteCount)

/**
 * The whole of packet is moved into this sink.
 */
fun Sink.writePacket(packet: Source) {
    transferFrom(packet)
}
