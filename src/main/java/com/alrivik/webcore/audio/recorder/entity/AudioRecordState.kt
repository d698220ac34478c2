package com.alrivik.webcore.audio.recorder.entity

/**
 * init -> prepared -> recording -> stopped
 * prepared -> recording -> paused -> resumed -> stopped
 */
enum class AudioRecordState {
    INIT, PREPARED, RECORDING, PAUSED, RESUMED, STOPPED, COMPLETED, ERROR
}
