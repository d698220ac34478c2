package com.uc.mirror

class CastAudioTrack(private val title: String, val index: Int) {

    val isValid: Boolean
        get() = index >= 0

    /**
     * Ids follow the pattern extaudio_N, e.g. index 2 gives "extaudio_2".
     */
    fun getTrackId() = "extaudio_$index"

    override fun toString(): String {
        return "[VideoCastAudio title:$title index:$index]"
    }
}
