/*
 * Encodes a character range to bytes. Strings convert directly, and other sequences go through the
 * encoder, reusing its result array only when that array fits exactly.
 */
package app.text.codec

import java.nio.CharBuffer
import java.nio.charset.Charset
import java.nio.charset.CharsetEncoder

public fun CharsetEncoder.encodeToBytes(
    charSequence: CharSequence,
    startIndex: Int,
    endIndex: Int
) : ByteArray {
    if (charSequence is String) {
        if (startIndex == 0 && endIndex == charSequence.length) {
            // This path uses only the charset, so the encoder's own settings do not apply to
            // Strings.
            return (charSequence as java.lang.String).getBytes(this.charset())
        }
        return charSequence.substring(startIndex, endIndex).toByteArray(this.charset())
    }

    val buffer = encode(CharBuffer.wrap(charSequence, startIndex, endIndex))
    var bytes: ByteArray? = if (buffer.hasArray() && buffer.arrayOffset() == 0) {
        buffer.array()
    } else {
        null
    }

    if (bytes == null || bytes.size.toLong() != buffer.remaining().toLong()) {
        bytes = ByteArray(buffer.remaining())
        buffer.get(bytes)
    }
    return bytes
}

internal fun Charset.charsetName(): String = name()
