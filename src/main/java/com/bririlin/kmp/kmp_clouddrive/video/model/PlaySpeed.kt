/*
 * Wraps a playback speed multiplier and formats it as text in three ways; the companion offers
 * preset speeds from 0.5 to 5.0.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

class PlaySpeed(val value: Float) {
    fun getValueStr(): String {
        return "$value"
    }

    fun getValueStrShort(): String {
        // Drops a trailing ".0" from the label, e.g. 2.0 gives "2" while 1.5 stays "1.5".
        return getValueStr().replace(".0", "")
    }

    fun getValueShort(): String {
        // Appends "x" to the full label without shortening it, e.g. 2.0 gives "2.0x".
        return "${getValueStr()}x"
    }

    companion object {
        val SPEED_050: PlaySpeed = PlaySpeed(0.5f)
        val SPEED_075: PlaySpeed = PlaySpeed(0.75f)
        val SPEED_080: PlaySpeed = PlaySpeed(0.8f)
        val SPEED_100: PlaySpeed = PlaySpeed(1.0f)
        val SPEED_120: PlaySpeed = PlaySpeed(1.2f)
        val SPEED_125: PlaySpeed = PlaySpeed(1.25f)
        val SPEED_150: PlaySpeed = PlaySpeed(1.5f)
        val SPEED_200: PlaySpeed = PlaySpeed(2.0f)
        val SPEED_250: PlaySpeed = PlaySpeed(2.5f)
        val SPEED_300: PlaySpeed = PlaySpeed(3.0f)
        val SPEED_400: PlaySpeed = PlaySpeed(4.0f)
        val SPEED_500: PlaySpeed = PlaySpeed(5.0f)
    }
}
