/*
 * Playback states an audio player can report.
 */
package com.alrivik.webcore.audio.player.internal.entity

enum class AudioPlayState {
    IDLE, PLAYING, PAUSED, PREPARED, COMPLETED, BUFFERING, STOP, ERROR
}
