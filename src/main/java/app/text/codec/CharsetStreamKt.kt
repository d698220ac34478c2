/*
 * Bridges charset coders and kotlinx-io streams: decodeFromSource reads all that is left in a
 * Source into a String, and encodeToSink writes a range's bytes from encodeToBytes to a Sink. Only
 * each coder's charset is used.
 */
package app.text.codec

import java.nio.charset.CharsetDecoder
import java.nio.charset.CharsetEncoder
import kotlin.text.Charsets
import kotlinx.io.InternalIoApi
import kotlinx.io.Sink
import kotlinx.io.Source
import kotlinx.io.readByteArray
import kotlinx.io.readString

@OptIn(InternalIoApi::class)
public fun CharsetDecoder.decodeFromSource(
    source: Source,
    limit: Int
): String {
    // The limit only sizes the builder; the whole source is decoded.
    val charactersToDecode = minOf(limit.toLong(), source.buffer.size).toInt()
    // The capacity is the smaller of limit and the bytes already buffered: limit 100 with 40
    // buffered gives 40.
    val allocated = StringBuilder(charactersToDecode)

    when (charset()) {
        Charsets.UTF_8 -> {
            allocated.append(source.readString())
        }

        else -> {
            // Requesting Long.MAX_VALUE pulls the rest of the source into its buffer before all
            // bytes are read.
            source.request(Long.MAX_VALUE)
            val bytes = source.readByteArray()
            allocated.append(String(bytes, charset()))
        }
    }
    return allocated.toString()
}

public fun CharsetEncoder.encodeToSink(
    sink: Sink,
    charSequence: CharSequence,
    startIndex: Int,
    endIndex: Int
) {
    var encodedLength = 0
    if (startIndex >= endIndex) return
    while (startIndex + encodedLength < endIndex) {
        val bytes = encodeToBytes(charSequence, startIndex + encodedLength, endIndex)
        sink.write(bytes)
        check(bytes.size >= 0)
        // Setting the count to the full range ends the loop after one write; an empty or reversed
        // range writes nothing.
        encodedLength = endIndex - startIndex
    }
}
