/*
 * Converts text to and from standard Base64 with the A–Z, a–z, 0–9, +, / alphabet and '=' padding.
 * Encoding works on the UTF-8 bytes of the string, three bytes at a time. Decoding strips
 * whitespace, maps characters back through a reverse lookup table, and reads the resulting bytes
 * as UTF-8.
 */
package com.bririlin.kmp_ai_studio.utils

object Base64Encoder {
    private const val BASE64_CHARS =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"

    /**
     * Reverse lookup indexed by character code; entries stay -1 for characters outside the
     * alphabet, which decode rejects.
     */
    private val BASE64_DECODE_MAP = IntArray(256) { -1 }.apply {
        BASE64_CHARS.forEachIndexed { index, c ->
            this[c.code] = index
        }
    }

    fun encodeToString(input: String): String {
        val inputBytes = input.encodeToByteArray()
        val output = StringBuilder()

        var i = 0
        while (i < inputBytes.size) {
            // Missing second or third bytes count as 0 so the last group still splits into four
            // 6-bit values; for example 'M' (77) gives c1 = 19 and c2 = 16, encoding as "TQ==".
            val b1 = inputBytes[i].toInt() and 0xFF
            val b2 = if (i + 1 < inputBytes.size) inputBytes[i + 1].toInt() and 0xFF else 0
            val b3 = if (i + 2 < inputBytes.size) inputBytes[i + 2].toInt() and 0xFF else 0

            val c1 = b1 shr 2
            val c2 = ((b1 and 0x03) shl 4) or (b2 shr 4)
            val c3 = ((b2 and 0x0F) shl 2) or (b3 shr 6)
            val c4 = b3 and 0x3F

            output.append(BASE64_CHARS[c1])
            output.append(BASE64_CHARS[c2])
            // '=' takes the place of characters that would carry only the zero filler bits.
            output.append(if (i + 1 < inputBytes.size) BASE64_CHARS[c3] else '=')
            output.append(if (i + 2 < inputBytes.size) BASE64_CHARS[c4] else '=')

            i += 3
        }

        return output.toString()
    }

    fun decodeToString(encoded: String): String {
        val clean = encoded.replace("\\s".toRegex(), "")
        val output = ArrayList<Byte>()

        var i = 0
        var padLen = 0

        while (i < clean.length) {
            val c1 = clean.getOrElse(i) { throw IllegalArgumentException("Invalid Base64 input") }
            val c2 = clean.getOrElse(i + 1) { throw IllegalArgumentException("Invalid Base64 input") }
            val c3 = clean.getOrElse(i + 2) { '=' }
            val c4 = clean.getOrElse(i + 3) { '=' }

            val b1 = BASE64_DECODE_MAP.getOrElse(c1.code) { -1 }
            val b2 = BASE64_DECODE_MAP.getOrElse(c2.code) { -1 }
            val b3 = if (c3 != '=') BASE64_DECODE_MAP.getOrElse(c3.code) { -1 } else { padLen++; 0 }
            val b4 = if (c4 != '=') BASE64_DECODE_MAP.getOrElse(c4.code) { -1 } else { padLen++; 0 }

            if (b1 == -1 || b2 == -1 || (c3 != '=' && b3 == -1) || (c4 != '=' && b4 == -1)) {
                throw IllegalArgumentException("Invalid Base64 character")
            }

            // Four 6-bit values pack into a 24-bit number whose high, middle and low bytes are the
            // decoded bytes; the padding count decides how many are kept.
            val temp = (b1 shl 18) or (b2 shl 12) or (b3 shl 6) or b4

            output.add((temp shr 16).toByte())
            if (padLen < 2) output.add((temp shr 8).toByte())
            if (padLen < 1) output.add(temp.toByte())

            i += 4
        }

        return output.toByteArray().decodeToString()
    }
}
