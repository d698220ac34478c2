/*
 * Recording channel layouts, each with its Android input mask and byte count.
 */
package com.alrivik.webcore.audio.recorder.entity

import android.media.AudioFormat

enum class AudioRecordChannel(val channelConfig: Int, val byteSize: Int) {
    MONO(AudioFormat.CHANNEL_IN_MONO, 1), STEREO(AudioFormat.CHANNEL_IN_STEREO, 2)
}
