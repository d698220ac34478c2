/*
 * Extensions that reach into a source's or sink's internal buffer to peek, measure and skip bytes,
 * plus one shared empty source.
 */
@file:OptIn(InternalIoApi::class)

package io.buffer

import app.functions.BooleanCallback
import kotlin.math.min
import kotlinx.io.Buffer
import kotlinx.io.InternalIoApi
import kotlinx.io.Sink
import kotlinx.io.Source

inline fun Source.peekBuffer(): Source = buffer.peek()

const val ZERO = 0

private val EMPTY = Buffer()

/**
 * Every read returns the same Buffer instance, so bytes written into it or read from it are seen
 * by all callers.
 */
val empty: Source get() = EMPTY

fun Source.discard(byteCount: Long): Long {
    request(byteCount)
    // The skip is capped at what is buffered; asking for 10 with 4 left skips and returns 4.
    val toRead = min(byteCount, size())
    buffer.skip(toRead)
    return toRead
}

fun Source.size() = buffer.size

inline fun <T> Sink.peekUse(function: BooleanCallback<Source, T>): T =
    buffer.peek().use { function(it) }
