package app.cms

import callback.BooleanCallback

/**
 * Formats a single byte value as a two-character lowercase hexadecimal string.
 */
class ByteHexFormatter : BooleanCallback {
    override fun invoke(p0: Any?): Any {
        // Throws ClassCastException unless p0 is a Byte. Negative bytes print unsigned, e.g. -1
        // gives "ff".
        return String.format("%02x", p0 as Byte)
    }
}
