/*
 * Maps mask kinds to integer codes; fromInt returns null when no code matches.
 */
package com.brarelor.canvas

enum class MaskType(val value: Int) {
    Panorama(0),
    Human(1),
    MainBody(2),
    HandWriting(1 shl 14),
    Watermark(1 shl 15),
    SmartMain(1 shl 16);

    companion object {
        fun fromInt(value: Int) = values().find { it.value == value }
    }
}
