package com.uc.mirror

class CastAudioTrack(private val title: String, val index: Int) {

    val isValid: Boolean
        get() = index >= 0

    /**
     * Ids follow the pattern extaudio_N, e.g. index 2 gives "extaudio_2".
     */
    fun getTrackId() = "extaudio_$index"

    /** A track can be selected once it has an index. */
    fun isEnabled(): Boolean = index >= 0

    override fun toString(): String {
        return "[VideoCastAudio title:$title index:$index]"
    }
}
