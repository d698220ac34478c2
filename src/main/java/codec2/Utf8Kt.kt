/*
 * Decodes a range of a byte array as UTF-8 into a String, putting U+FFFD in place of malformed
 * input instead of throwing. It walks the bytes once and picks a branch from the lead byte's high
 * bits. Each branch builds the code point from the lead and continuation bytes and writes UTF-16
 * chars into a buffer, which is trimmed at the end. A malformed sequence yields one replacement
 * char. Decoding then resumes at the byte that broke the sequence, or past the remaining bytes
 * when the sequence is cut off by endIndex.
 */
package codec2

/**
 * Only a bad range throws; every byte inside the range is consumed by some branch, so the loop
 * always ends.
 */
@OptIn(ExperimentalStdlibApi::class)
fun ByteArray.decodeUtf8(beginIndex: Int, endIndex: Int): String {
    // Bounds check the range.
    if (beginIndex < 0 || endIndex > size || beginIndex > endIndex) {
        throw IndexOutOfBoundsException("size=$size beginIndex=$beginIndex endIndex=$endIndex")
    }

    // Sized by byte count: each branch writes at most one char per consumed byte, and the 4-byte
    // branch writes two chars for four bytes, so j never runs past the end.
    val chars = CharArray(endIndex - beginIndex)
    var i = beginIndex
    var j = 0
    while (i < endIndex) {
        // The byte is signed, so bytes from 0x80 to 0xFF arrive negative with the high bits set;
        // the xor constants below cancel those bits.
        val c = get(i).toInt()

        when {
            c and 0x80 == 0 -> { // 0xxxxxxx
                // Emit a 7-bit character with 1 byte.
                chars[j++] = c.toChar() // 0xxxxxxx
                i++

                // Fast-path for ASCII. Most UTF-8 streams will have it.
                while (i < endIndex) {
                    val c1 = get(i).toInt()
                    if (c1 and 0x80 != 0) break
                    i++
                    chars[j++] = c1.toChar()
                }
            }

            c and 0xe0 == 0xc0 -> { // 110xxxxx
                // Emit a 11-bit character with 2 bytes.
                val byteCount = 2
                val requiredSize = i + byteCount - 1
                // The lead byte is the last one in range, so only it is skipped.
                if (endIndex <= requiredSize) {
                    chars[j++] = 0xfffd.toChar()
                    i += byteCount - 1
                } else {
                    val c1 = get(i + 1).toInt()
                    if (c1 and 0xc0 != 0x80) {
                        chars[j++] = 0xfffd.toChar()
                        // Advancing past the lead alone lets the non-continuation byte be decoded
                        // as the start of a new sequence.
                        i += byteCount - 1
                    } else {
                        // Xor with 0xf80 clears the sign extension and the 110/10 tag bits. For C3
                        // A9: -61 shl 6 is 0xFFFFF0C0, xor 0xFFFFFFA9 gives 0xF69, and xor 0xF80
                        // gives 0xE9.
                        val utf32 = c shl 6 xor c1 xor 0xf80
                        // C0 80 yields 0 here, an overlong form of U+0000 that fits in one byte.
                        if (utf32 < 0x80) {
                            chars[j++] = 0xfffd.toChar() // Reject overlong encodings.
                        } else {
                            chars[j++] = utf32.toChar()     // 00000yyy yyxxxxxx
                        }
                        i += byteCount
                    }
                }
            }

            c and 0xf0 == 0xe0 -> { // 1110xxxx
                // Emit a 16-bit character with 3 bytes.
                val byteCount = 3
                val requiredSize = i + byteCount - 1
                if (endIndex <= requiredSize) {
                    chars[j++] = 0xfffd.toChar()
                    // Also skip a following continuation byte of the truncated sequence.
                    i += if (endIndex > i + 1 && get(i + 1).toInt() and 0xc0 == 0x80) 2 else 1
                } else {
                    val c1 = get(i + 1).toInt()
                    if (c1 and 0xc0 != 0x80) {
                        chars[j++] = 0xfffd.toChar()
                        // Skips only the lead, so c1 is read again as a possible sequence start.
                        i += byteCount - 2
                    } else {
                        val c2 = get(i + 2).toInt()
                        if (c2 and 0xc0 != 0x80) {
                            chars[j++] = 0xfffd.toChar()
                            // Skips the lead and the valid first continuation, leaving c2 for the
                            // next round.
                            i += byteCount - 1
                        } else {
                            val utf32 =
                                c shl 12 xor (c1 shl 6) xor c2 xor 0xfffe1f80.toInt()
                            if (utf32 < 0x800) {
                                chars[j++] = 0xfffd.toChar() // Reject overlong encodings.
                            } else if (utf32 in 0xd800..0xdfff) {
                                chars[j++] = 0xfffd.toChar() // Reject surrogate pair code points.
                            } else {
                                chars[j++] = utf32.toChar()     // xxxxyyyy yyxxxxxx
                            }

                            i += byteCount
                        }
                    }
                }
            }

            c and 0xf8 == 0xf0 -> { // 11110xxx
                // Emit a 21-bit character with 4 bytes.
                val byteCount = 4
                val requiredSize = i + byteCount - 1
                // With endIndex at most i + 3, no more than two continuation bytes can follow, and
                // the code below skips those that are present.
                if (endIndex <= requiredSize) {
                    chars[j++] = 0xfffd.toChar()
                    val tmp = i + 1
                    // Also skip the following continuation bytes of the truncated sequence.
                    i += if (endIndex > tmp && get(tmp).toInt() and 0xc0 == 0x80) {
                        if (endIndex > tmp + 1 && get(tmp + 1).toInt() and 0xc0 == 0x80) 3 else 2
                    } else {
                        1
                    }
                } else {
                    val c1 = get(i + 1).toInt()
                    if (c1 and 0xc0 != 0x80) {
                        chars[j++] = 0xfffd.toChar()
                        // Each failed continuation check skips just the bytes before the bad one,
                        // so that byte starts the next round.
                        i += 1
                    } else {
                        val c2 = get(i + 2).toInt()
                        if (c2 and 0xc0 != 0x80) {
                            chars[j++] = 0xfffd.toChar()
                            i += 2
                        } else {
                            val c3 = get(i + 3).toInt()
                            if (c3 and 0xc0 != 0x80) {
                                chars[j++] = 0xfffd.toChar()
                                i += 3
                            } else {
                                val utf32 = c shl 18 xor (c1 shl 12) xor
                                        (c2 shl 6) xor c3 xor 0x381f80
                                when {
                                    // A lead of F4 with a high continuation byte, or leads F5 to
                                    // F7, land above 0x10FFFF.
                                    utf32 > 0x10ffff -> chars[j++] =
                                        0xfffd.toChar() // Reject code points larger than the Unicode maximum.
                                    utf32 in 0xd800..0xdfff -> chars[j++] =
                                        0xfffd.toChar() // Reject surrogate pair code points.
                                    utf32 < 0x10000 -> {
                                        chars[j++] =
                                            0xfffd.toChar() // Reject overlong encodings.
                                    }
                                    utf32 == 0xfffd -> chars[j++] = 0xfffd.toChar()
                                    else -> {
                                        // Emit a code point with a Surrogate pair.
                                        chars[j++] =
                                            (0xd7c0 + (utf32 ushr 10)).toChar()
                                        chars[j++] =
                                            (0xdc00 + (utf32 and 0x03ff)).toChar()
                                    }
                                }

                                i += byteCount
                            }
                        }
                    }
                }
            }

            else -> {
                // We expected the first byte of a code point but got something else.
                chars[j++] = 0xfffd.toChar()
                // Reached for stray continuation bytes from 0x80 to 0xBF and for leads from 0xF8
                // to 0xFF.
                i++
            }
        }
    }

    // Only the j chars written are kept; the buffer is longer whenever multi-byte sequences or
    // skipped bytes were read.
    return chars.concatToString(0, j)
}
