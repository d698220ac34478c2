/*
 * Reads and writes text with a chosen charset, using kotlinx.io's UTF-8 calls directly and falling
 * back to the project's codec helpers otherwise.
 */
@file:OptIn(kotlinx.io.InternalIoApi::class)

package io.buffer

import app.text.codec.decodeFromSource
import app.text.codec.encodeToBytes
import app.text.codec.encodeToSink
import java.nio.charset.Charset
import kotlin.text.Charsets
import kotlinx.io.Sink
import kotlinx.io.Source
import kotlinx.io.readString as readUtf8String
import kotlinx.io.writeString

fun Source.readString(charset: Charset = Charsets.UTF_8, limit: Int = Int.MAX_VALUE): String =
    if (charset == Charsets.UTF_8) {
        // With no limit the whole source is read; with a limit only bytes already buffered count,
        // so limit 100 with 40 buffered reads 40.
        if (limit == Int.MAX_VALUE) readUtf8String()
        else readUtf8String(minOf(buffer.size, limit.toLong()))
    } else {
        // Any other charset gets a fresh decoder, which receives the limit unchanged.
        charset.newDecoder().decodeFromSource(this, limit)
    }

/**
 * For UTF-8, malformed surrogates throw instead of being replaced.
 */
internal fun encodeBytes(s: String, charset: Charset): ByteArray =
    if (charset == Charsets.UTF_8) s.encodeToByteArray(throwOnInvalidSequence = true) else charset.newEncoder().encodeToBytes(
        s,
        0,
        s.length
    )

fun encodeBytesOrDefault(s: String, charset: Charset = Charsets.UTF_8): ByteArray =
    encodeBytes(s, charset)

fun Sink.writeCharSequence(
    sequence: CharSequence,
    startIndex: Int = 0,
    endIndex: Int = sequence.length,
    charset: Charset = Charsets.UTF_8
) {
    // Only the UTF_8 instance itself takes the direct path; every other charset is encoded through
    // a new encoder over the same index range.
    if (charset === Charsets.UTF_8) {
        writeString(sequence.toString(), startIndex, endIndex)
    } else {
        charset.newEncoder().encodeToSink(this, sequence, startIndex, endIndex)
    }
}
